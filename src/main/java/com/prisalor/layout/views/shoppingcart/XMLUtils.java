/*
 * Parses store XML with a pull parser and records the results in the cart's category and product
 * tables, as well as returning them. Categories must be parsed first, because the product parser
 * looks up each product's category in the category table. updateFeaturedProductsProperties changes
 * only products that the product parser has already put into the products table. Each parser keeps
 * the element it is filling in a local variable and sets it from the child tags after the
 * element's opening tag. IO or XML errors are printed, and whatever was collected up to that point
 * is returned.
 */
package com.prisalor.layout.views.shoppingcart;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLUtils {
	private static final String CATEGORY = "Category";
	private static final String CATEGORY_ID = "CategoryID";
	private static final String CATEGORY_NAME = "CategoryName";
	
	private static final String PRODUCT = "Product";
	private static final String PRODUCT_CODE = "ProductCode";
	private static final String PRODUCT_NAME = "ProductName";
	private static final String PRODUCT_PRICE = "ProductPrice";
	private static final String PRODUCT_DESCRIPTION = "ProductDescription";
	private static final String PRODUCT_IMAGE = "PhotoURL";
	private static final String PRODUCT_SMALL_IMAGE = "PhotoURLSmall";
	
	/**
	 * Fetched once, when the class is initialised, and shared by all three parsers.
	 */
	private static ShoppingCart cart = ShoppingCart.getInstance();

    /**
     * Returns categories in document order, leaving out any whose name is already in the cart's
     * category table, including names added by an earlier call.
     */
    public static List<Category> parseVolusionStoreCategoryList(String xml) {

        List<Category> categories = new ArrayList<Category>();
        
        Category cat = null;
        
        XmlPullParserFactory factory;
        XmlPullParser xpp;
        int eventType;
        
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
	        xpp = factory.newPullParser();
	        xpp.setInput( new StringReader ( xml ) );
	        eventType = xpp.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
		         if(eventType == XmlPullParser.START_TAG) {
		             String xmlNodeName = xpp.getName();
		
		             // Tag names are compared case-insensitively, so a lowercase category tag also
		             // starts a new Category; the ID and name tags fill whichever Category was
		             // opened last.
		             if (xmlNodeName.equalsIgnoreCase(CATEGORY)) {
		            	 cat = new Category();
		             }else if(xmlNodeName.equalsIgnoreCase(CATEGORY_ID)) {
		            	 cat.setCatId(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(CATEGORY_NAME)) {
		            	 cat.setCatName(xpp.nextText());
		             }
		         }else if(eventType == XmlPullParser.END_TAG){
		        	 String xmlNodeName = xpp.getName();
		        	 
		        	 if(xmlNodeName.equalsIgnoreCase(CATEGORY)){
		        		// The first occurrence of a name wins: with two categories named Shoes,
		        		// only the first is stored and returned.
		        		if(!cart.getCategoryInfo().containsKey(cat.getCatName())){
				        	cart.getCategoryInfo().put(cat.getCatName(), cat);
				        	categories.add(cat);
		        		}
		        	 }
		        	 
		         }
		         eventType = xpp.next();
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return categories;
    }
    
    /**
     * Groups products by category name, adding each product to its group when the product's
     * CategoryName tag is read. The products table is keyed by the name set at that moment, so
     * ProductName must come before CategoryName for a later lookup by name to find the product.
     */
    public static Hashtable<String, List<Product>> parseVolusionStoreProductList(String xml) {

    	Hashtable<String, List<Product>> categoryProducts = new Hashtable<String, List<Product>>();
        
        Product product = null;
        
        XmlPullParserFactory factory;
        XmlPullParser xpp;
        int eventType;
        
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
	        xpp = factory.newPullParser();
	        xpp.setInput( new StringReader ( xml ) );
	        eventType = xpp.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
		         if(eventType == XmlPullParser.START_TAG) {
		             String xmlNodeName = xpp.getName();
		
		             if (xmlNodeName.equalsIgnoreCase(PRODUCT)) {
		            	 product = new Product();
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_CODE)) {
		            	 product.setProductCode(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_NAME)) {
		            	 product.setProductName(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_DESCRIPTION)) {
		            	 product.setProductDescription(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_PRICE)) {
		            	 // The price text is read as a float, so "12.50" becomes 12.5f; text that
		            	 // is not a number throws NumberFormatException, which neither catch block
		            	 // handles, so it leaves the method.
		            	 product.setProductPrice(Float.parseFloat(xpp.nextText()));
		             }else if(xmlNodeName.equalsIgnoreCase(CATEGORY_NAME)) {
		            	 String catName = xpp.nextText();
		            	 Category cat = cart.getCategoryInfo().get(catName);
		            	 // Reuses the category's list if one exists, otherwise starts a new one;
		            	 // two products tagged Shoes end up in one list under Shoes. A repeated
		            	 // product name replaces the earlier entry in the products table.
		            	 ArrayList<Product> currentCategoryProductList = (ArrayList<Product>) categoryProducts.get(catName);
		            	 if(currentCategoryProductList == null){
		            		 currentCategoryProductList = new ArrayList<Product>();
		            	 }
		            	 currentCategoryProductList.add(product);
		                 
		                 categoryProducts.put(cat.getCatName(), currentCategoryProductList);
		                 
		                 // Put a product into the table
		                 cart.getProductsTable().put(product.getProductName(), product);
		             }
		         }
		         eventType = xpp.next();
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return categoryProducts;
    }
    
    /**
     * Applies image URLs and prices to products already in the cart's products table. Each
     * ProductName tag selects the product that the following PhotoURLSmall, PhotoURL and
     * ProductPrice tags update, until the next ProductName tag.
     */
    public static void updateFeaturedProductsProperties(String xml) {
        
        Product product = null;
        
        XmlPullParserFactory factory;
        XmlPullParser xpp;
        int eventType;
        
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
	        xpp = factory.newPullParser();
	        xpp.setInput( new StringReader ( xml ) );
	        eventType = xpp.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
		         if(eventType == XmlPullParser.START_TAG) {
		             String xmlNodeName = xpp.getName();
		
		             if(xmlNodeName.equalsIgnoreCase(PRODUCT_NAME)) {
		            	 // Get product name from dataset
		            	 String currentProductName = xpp.nextText();
              
		            	 // Get product from the products table based on product name
		            	 product = cart.getProductsTable().get(currentProductName);
		            	 
		            	 if(product == null){
		            		 // continue skips the xpp.next() at the end of the loop, so eventType
		            		 // is advanced here first; product stays null, so that product's
		            		 // remaining tags are ignored.
		            		 eventType = xpp.next();
		            		 continue;
		            	 }
		             }else if(product == null){
		            	 // a product missing from the table: its other tags are skipped
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_SMALL_IMAGE)) {
		            	 product.setSmallImageUrl(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_IMAGE)) {
		            	 product.setImageUrl(xpp.nextText());
		             }else if(xmlNodeName.equalsIgnoreCase(PRODUCT_PRICE)) {
		            	 product.setProductPrice(Float.parseFloat(xpp.nextText()));
		             }
		         }
		         eventType = xpp.next();
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
    }
}
