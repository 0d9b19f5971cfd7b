/*
 * Holds the server hosts and endpoint paths for the app's HTTP calls. Host fields start at the ec
 * defaults; setReleasedVersion picks one of several preset host sets by number and then, if the
 * ece.server system property is set, points every host and both suggestion URLs at that value. The
 * endpoint constants are fixed paths with no host, most of the form
 * /ec-mobile-new/mobile/<module>.do?method=<name>. All fields are static, so the last
 * setReleasedVersion call affects every reader.
 */
package com.garrobex.ece.us.httpcontroller;

public class Config {

	/**
	 * These defaults match branch 0 of setReleasedVersion, so reading them before any call gives
	 * the same hosts as setReleasedVersion(0); base and https values are identical in every
	 * preset.
	 */
	public static String baseUrlsUS = "https://ec.shop-us.example";
	public static String httpsUrlsUS = "https://ec.shop-us.example";

	public static String baseUrlsCA = "https://ec.shop-ca.example";
	public static String httpsUrlsCA = "https://ec.shop-ca.example";
	/**
	 * Keeps the raw argument of the last setReleasedVersion call, including a number with no
	 * matching branch such as 7.
	 */
	public static int ReleasedVersion;
	/**
	 * Both start empty; in this class they are written only by the ece.server override, which sets
	 * both to the property value.
	 */
	public static String baseUrls = "";
	public static String httpsUrls = "";
	public static boolean CountryOnlySupportUSAndCA = true;
	/**
	 * Every preset US host in setReleasedVersion except branch 10 ends with this suffix, e.g.
	 * testec-jboss6.shop-us.example; CA_HOST_SUFFIX does the same for the CA hosts.
	 */
	public static final String US_HOST_SUFFIX = ".shop-us.example";
	public static final String CA_HOST_SUFFIX = ".shop-ca.example";

	/**
	 * Picks the host set by exact match on the flag; a value with no branch, such as 6, 7 or -1,
	 * leaves all four hosts as they were, either the defaults or the set from an earlier call.
	 */
	public static void setReleasedVersion(int ReleasedVersionFlag) {

		ReleasedVersion = ReleasedVersionFlag;
		// Branch 0 writes the declared defaults again, so it also undoes an earlier call made with
		// another flag.
		if (ReleasedVersion == 0)
		{

			httpsUrlsUS = "https://ec.shop-us.example";
			baseUrlsUS = "https://ec.shop-us.example";

			httpsUrlsCA = "https://ec.shop-ca.example";
			baseUrlsCA = "https://ec.shop-ca.example";

		} else if (ReleasedVersion == 1)
		{

			// Branches 1 and 2 use the testec and devec host labels on both country domains.
			httpsUrlsUS = "https://testec.shop-us.example";
			baseUrlsUS = "https://testec.shop-us.example";

			httpsUrlsCA = "https://testec.shop-ca.example";
			baseUrlsCA = "https://testec.shop-ca.example";

		} else if (ReleasedVersion == 2)
		{

			httpsUrlsUS = "https://devec.shop-us.example";
			baseUrlsUS = "https://devec.shop-us.example";

			httpsUrlsCA = "https://devec.shop-ca.example";
			baseUrlsCA = "https://devec.shop-ca.example";

		} else if (ReleasedVersion == 3)
		{

			// Branches 3, 4 and 5 repeat the hosts of 1, 2 and 0 with -jboss6 added to the first
			// label: testec becomes testec-jboss6, devec becomes devec-jboss6, ec becomes
			// ec-jboss6.
			httpsUrlsUS = "https://testec-jboss6.shop-us.example";
			baseUrlsUS = "https://testec-jboss6.shop-us.example";

			httpsUrlsCA = "https://testec-jboss6.shop-ca.example";
			baseUrlsCA = "https://testec-jboss6.shop-ca.example";

		} else if (ReleasedVersion == 4) {

			httpsUrlsUS = "https://devec-jboss6.shop-us.example";
			baseUrlsUS = "https://devec-jboss6.shop-us.example";

			httpsUrlsCA = "https://devec-jboss6.shop-ca.example";
			baseUrlsCA = "https://devec-jboss6.shop-ca.example";

		} else if (ReleasedVersion == 5) {

			httpsUrlsUS = "https://ec-jboss6.shop-us.example";
			baseUrlsUS = "https://ec-jboss6.shop-us.example";

			httpsUrlsCA = "https://ec-jboss6.shop-ca.example";
			baseUrlsCA = "https://ec-jboss6.shop-ca.example";

		} else if (ReleasedVersion == 10) {

			// Unlike the other branches this one uses plain http on port 8080 and one host for
			// both countries, so US and CA requests reach the same server.
			httpsUrlsUS = "http://192.168.86.69:8080";
			baseUrlsUS = "http://192.168.86.69:8080";

			httpsUrlsCA = "http://192.168.86.69:8080";
			baseUrlsCA = "http://192.168.86.69:8080";

		}
		// The system property ece.server (http://127.0.0.1:PORT) points every host, baseUrls/httpsUrls
		// included, at the stand-in server.
		String server = System.getProperty("ece.server");
		if (server != null) {
			// Java evaluates the chained assignment right to left, giving all six fields the same
			// String.
			httpsUrlsUS = baseUrlsUS = httpsUrlsCA = baseUrlsCA = httpsUrls = baseUrls = server;
			// US and CA get the same value here; the flag branches above never change these two
			// fields.
			US = CA = server + "/suggestion/CatServlet";
		}


	}

	/**
	 * Declared after setReleasedVersion, but static initializers run when the class loads, before
	 * any call can reach the method, so the override there is not lost; both use plain http, and
	 * the US one sits on the image host while CA uses the ec host.
	 */
	public static String US = "http://image.shop-us.example/suggestion/CatServlet";
	public static String CA = "http://ec.shop-ca.example/suggestion/CatServlet";

	public static final String addAppleCare = "/ec-mobile-new/mobile/newCart.do?method=addAppleCare";
	/**
	 * The credit-card paths (addCreditCard, deleteCreditCard, getCreditCard, updateCreditCard) all
	 * go to cart.do with Cust in the method value, e.g. method=addCustCreditCard.
	 */
	public static final String addCreditCard = "/ec-mobile-new/mobile/cart.do?method=addCustCreditCard";
	public static final String addFolder = "/ec-mobile-new/mobile/account.do?method=addFavoriteCategory";
	public static final String addNewsFavorite = "/ec-mobile-new/mobile/newsletter.do?method=addToFavorite";
	public static final String addSavedForLater = "/ec-mobile-new/mobile/newCart.do?method=addSavedForLater";
	public static final String addService = "/ec-mobile-new/mobile/newCart.do?method=addService";
	public static final String addShiptoAddressBook = "/ec-mobile-new/mobile/cart.do?method=addShiptoAddress";
	public static final String addToCart = "/ec-mobile-new/mobile/newCart.do?method=addToCart";
	public static final String approveOrder = "/ec-mobile-new/mobile/order.do?method=approveEuOrder";

	/**
	 * Field names and method values differ here: cancelOrder sends method=cancelPO, while
	 * cancelSoOrder sends method=cancelOrder.
	 */
	public static final String cancelOrder = "/ec-mobile-new/mobile/order.do?method=cancelPO";
	public static final String cancelSoOrder = "/ec-mobile-new/mobile/order.do?method=cancelOrder";
	public static final String changeBillTo = "/ec-mobile-new/mobile/newCart.do?method=changeBillTo";
	public static final String CHANGE_CUST_NO = "/ec-mobile-new/mobile/account.do?method=changeCustNo";
	public static final String changePassword = "/ec-mobile-new/mobile/account.do?method=changePassword";
	public static final String checkOutCart = "/ec-mobile-new/mobile/newCart.do?method=checkOutCart";

	public static final String checkUpdate = "/ec-mobile-new/mobile/system.do?method=checkVersion";
	public static final String clearEndUser = "/ec-mobile-new/mobile/newCart.do?method=clearEndUser";

	public static final String deleteCreditCard = "/ec-mobile-new/mobile/cart.do?method=deleteCustCreditCard";
	public static final String deleteFolder = "/ec-mobile-new/mobile/account.do?method=deleteFavoriteCategory";
	public static final String delete_from_favorite = "/ec-mobile-new/mobile/account.do?method=deleteFavoriteProducts";
	public static final String deleteShiptoAddressBook = "/ec-mobile-new/mobile/cart.do?method=deleteShiptoAddress";
	public static final String deviceRandomCodeCheck = "/ec-mobile-new/mobile/account.do?method=deviceRandomCodeCheck";
	public static final String downloadInvoice = "/ec-mobile-new/mobile/order.do?method=downloadInvoice";
	public static final String EditReports = "/ec-mobile-new/mobile/report.do?method=editReport";
	public static final String editQuote = "/ec-mobile-new/mobile/newCart.do?method=editQuote";
	public static final String EmailPO = "/ec-mobile-new/mobile/order.do?method=emailPo";
	public static final String EmailSaleRep = "/ec-mobile-new/mobile/account.do?method=emailToSNX";

	public static final String EmailSO = "/ec-mobile-new/mobile/order.do?method=emailSo";
	public static final String generateDeviceRandomCode = "/ec-mobile-new/mobile/account.do?method=reGenerateDeviceRandomCode";
	public static final String getCartData = "/ec-mobile-new/mobile/newCart.do?method=getCartData";
	public static final String GetCategories = "/ec-mobile-new/mobile/product.do?method=getCategories";
	public static final String getCategory = "/ec-mobile-new/mobile/newsletter.do?method=getAllCategory";
	public static final String getCreditCard = "/ec-mobile-new/mobile/cart.do?method=getCustCreditCardList";
	public static final String getCreditDetailInfo = "/ec-mobile-new/mobile/account.do?method=getCreditDetailInfo";

	public static final String GetEndUserContact = "/ec-mobile-new/mobile/cart.do?method=getEndUserContacts";
	public static final String getEndUserLocations = "/ec-mobile-new/mobile/newCart.do?method=getEndUserLocations";
	/**
	 * GetEndUsers and getEndUsers differ only by case yet go to different modules, cart.do and
	 * newCart.do; the same holds for GetResellersShipto and getResellersShipTo.
	 */
	public static final String GetEndUsers = "/ec-mobile-new/mobile/cart.do?method=getEndUsers";
	public static final String getEndUsers = "/ec-mobile-new/mobile/newCart.do?method=getEndUsers";
	public static final String getEndUserAddressBook = "/ec-mobile-new/mobile/newCart.do?method=getEndUserAddressBook";
	public static final String GetFavorite = "/ec-mobile-new/mobile/product.do?method=getFavoriteCategories";
	public static final String getInvoiceByOrder = "/ec-mobile-new/mobile/order.do?method=getInvoice";
	public static final String getPartsAttributes = "/ec-mobile-new/mobile/product.do?method=getPartsAttributes";
	public static final String getPaymentList = "/ec-mobile-new/mobile/cart.do?method=getPaymentList";
	public static final String GetPODetail = "/ec-mobile-new/mobile/order.do?method=getPoDetails";
	public static final String GetPoInfo = "/ec-mobile-new/mobile/cart.do?method=getPoInfo";
	public static final String getPriceBySkuNos = "/ec-mobile-new/mobile/cart.do?method=getPriceBySkuNos";
	public static final String GetPriceDetails = "/ec-mobile-new/mobile/product.do?method=getPriceDetails";
	public static final String GetReports = "/ec-mobile-new/mobile/report.do?method=getReports";
	public static final String GetReportsDetail = "/ec-mobile-new/mobile/report.do?method=getReportDetail";

	public static final String getResellersShipTo = "/ec-mobile-new/mobile/newCart.do?method=getResellersShipTo";
	public static final String getSavedForLater = "/ec-mobile-new/mobile/newCart.do?method=getSavedForLater";
	public static final String getShipToAddressBook = "/ec-mobile-new/mobile/cart.do?method=getShiptoAddressBook";
	public static final String getSpecialHandles = "/ec-mobile-new/mobile/cart.do?method=getSpecialHandles";
	public static final String getStatesByCountry = "/ec-mobile-new/mobile/cart.do?method=getStatesByCountry";
	public static final String getVpoETA = "/ec-mobile-new/mobile/order.do?method=getVpoETA";
	public static final String GetWarehouseDetails = "/ec-mobile-new/mobile/product.do?method=getWarehouseDetails";
	public static final String Getpromotions = "/ec-mobile-new/mobile/product.do?method=getWeeklyPromotions";
	public static final String IsInternalUserUrl = "/ec-mobile-new/mobile/account.do?method=isInternalUser";

	public static final String LOGIN_OUT = "/ec-mobile-new/mobile/account.do?method=logout";
	public static final String LoginUrl = "/ec-mobile-new/mobile/account.do?method=resellerLogin";
	public static final String lookupAddress = "/ec-mobile-new/mobile/address.do?method=lookupAddress";
	public static final String moveToCart = "/ec-mobile-new/mobile/newCart.do?method=moveToCart";

	/**
	 * newLetter sends method=doSearch and newsletter sends method=addClickCount, both on
	 * newsletter.do.
	 */
	public static final String newLetter = "/ec-mobile-new/mobile/newsletter.do?method=doSearch";
	public static final String newsletter = "/ec-mobile-new/mobile/newsletter.do?method=addClickCount";
	public static final String related_products = "/ec-mobile-new/mobile/product.do?method=getRelatedProducts";
	public static final String SAVE_QUOTE = "/ec-mobile-new/mobile/newCart.do?method=saveQuote";
	public static final String saveCollectedEUInfo = "/ec-mobile-new/mobile/newCart.do?method=saveCollectedEUInfo";
	public static final String SubmitPO = "/ec-mobile-new/mobile/newCart.do?method=submitPO";

	public static final String GetProductsBySkuNos = "/ec-mobile-new/mobile/product.do?method=getProductsBySkuNos";
	public static final String GetPriceBySpaType = "/ec-mobile-new/mobile/product.do?method=getPriceBySpaType";
	public static final String GetResellerContact = "/ec-mobile-new/mobile/cart.do?method=getResellerContacts";
	/**
	 * The similar names reach different methods: search_end_user sends searchEndUsers and
	 * SearchEndUser sends searchEndUserContacts.
	 */
	public static final String search_end_user = "/ec-mobile-new/mobile/cart.do?method=searchEndUsers";
	public static final String SearchEndUser = "/ec-mobile-new/mobile/cart.do?method=searchEndUserContacts";
	public static final String selectEndUser = "/ec-mobile-new/mobile/newCart.do?method=selectEndUser";
	public static final String RESELLER_MULTIPLE_LOGIN = "/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin";
	/**
	 * eProxyLogin sends method=salesRepLogin, while LoginUrl and RESELLER_MULTIPLE_LOGIN send
	 * resellerLogin and resellerMultipleLogin on the same account.do.
	 */
	public static final String eProxyLogin = "/ec-mobile-new/mobile/account.do?method=salesRepLogin";
	/**
	 * One of two paths outside the .do?method= pattern: it names a JSP under /passport with no
	 * query string, so a first extra parameter needs ?.
	 */
	public static final String RESET_PWD_URL = "/passport/forgotPassword.jsp";
	public static final String forgetPassword = "/ec-mobile-new/mobile/account.do?method=resetPassword";
	public static final String GET_ADV_URL = "/ec-mobile-new/mobile/account.do?method=getAdvUrls";
	public static final String GetOrders = "/ec-mobile-new/mobile/order.do?method=getOrders";
	public static final String SearchOrders = "/ec-mobile-new/mobile/order.do?method=searchOrdersByCriteria";
	public static final String SearchUrl = "/ec-mobile-new/mobile/product.do?method=search";
	public static final String searchOrderbydate = "/ec-mobile-new/mobile/order.do?method=searchOrderByDate";
	public static final String searchPObydate = "/ec-mobile-new/mobile/order.do?method=searchPOByDate";
	public static final String searchShiptoAddressList = "/ec-mobile-new/mobile/cart.do?method=searchShiptoAddressByPage";
	public static final String search_ship_to_end_user = "/ec-mobile-new/mobile/cart.do?method=searchEndUserLocations";
	public static final String GetFreight = "/ec-mobile-new/mobile/cart.do?method=getFreightParams";
	public static final String GetAllFreights = "/ec-mobile-new/mobile/cart.do?method=getAllFreights";
	public static final String updateCreditCard = "/ec-mobile-new/mobile/cart.do?method=updateCustCreditCard";

	public static final String GetCreditInfo = "/ec-mobile-new/mobile/account.do?method=getCreditInfo";
	public static final String updateCart = "/ec-mobile-new/mobile/newCart.do?method=updateCart";
	public static final String updateFolder = "/ec-mobile-new/mobile/account.do?method=updateFavoriteCategory";
	public static final String updatePoInfo = "/ec-mobile-new/mobile/newCart.do?method=updatePoInfo";
	public static final String updateResellerContact = "/ec-mobile-new/mobile/account.do?method=updateResellerContact";
	public static final String updateShiptoAddressBook = "/ec-mobile-new/mobile/cart.do?method=updateShiptoAddress";

	public static final String Feedback = "/ec-mobile-new/mobile/account.do?method=feedback";

	public static final String DetailUrl = "/ec-mobile-new/mobile/product.do?method=getDetails";
	public static final String GetRecommondProducts = "/ec-mobile-new/mobile/product.do?method=getRecommondProducts";

	public static final String GetImages = "/ec-mobile-new/mobile/product.do?method=getImages";
	public static final String getVendConfigCats = "/ec-mobile-new/mobile/product.do?method=getVendConfigCats";
	/**
	 * The other path with no method parameter; the action is named by the path itself,
	 * getVendors.do.
	 */
	public static final String getVendors = "/ec-mobile-new/mobile/parts/getVendors.do";

	/**
	 * AddToFavorite and addNewsFavorite both send method=addToFavorite, but to account.do and
	 * newsletter.do respectively.
	 */
	public static final String AddToFavorite = "/ec-mobile-new/mobile/account.do?method=addToFavorite";
	public static final String GetFavoriteProducts = "/ec-mobile-new/mobile/product.do?method=getFavoriteProducts";
	/**
	 * The field name and the method value differ: removeFromCart sends method=deleteLines.
	 */
	public static final String removeFromCart = "/ec-mobile-new/mobile/newCart.do?method=deleteLines";
	public static final String removeNewsFavorite = "/ec-mobile-new/mobile/newsletter.do?method=removeFromFavorite";
	public static final String removeSavedForLater = "/ec-mobile-new/mobile/newCart.do?method=removeSavedForLater";

	public static final String GetEndUsersShipto = "/ec-mobile-new/mobile/cart.do?method=getEndUsersShipto";

	public static final String GetRecentQuotes = "/ec-mobile-new/mobile/order.do?method=getRecentQuotes";
	public static final String GetResellersShipto = "/ec-mobile-new/mobile/cart.do?method=getResellersShipto";

	public static final String GetSoDetails = "/ec-mobile-new/mobile/order.do?method=getSoDetails";
	public static final String QueryZipcode = "/ec-mobile-new/mobile/cart.do?method=queryZipcode";
	public static final String ChangeShipToLocation = "/ec-mobile-new/mobile/cart.do?method=changeShipToLocation";
}
