package com.garrobex.ece.us.httpcontroller;

// 压缩形式 采用数字
public interface EventEnum {

	/**
	 * Constants here are plain ints, so nothing stops two names sharing a value; any new code must
	 * be checked against every group below, since a clash makes two events indistinguishable
	 * wherever they are compared.
	 */
	int WHAT_HTTP_SUCCESS = 50, WHAT_HTTP_FAIL = 51;
	
	// LOGIN_
	int	LOGIN_IS_INTERNAL_USER = 60, LOGIN_RESELLER = 61, LOGIN_CHOOSE_RESELLER_USER = 62
		, LOGIN_SALES_REP= 63, LOGOUT = 64;
	
	// DEVICE_
	/** 生成设备特殊码和设备号 */
	int GENERATE_DEVICE_RANDOM_CODE = 66;
	/** 送往服务器进行对比 */
	int DEVICE_RANDOM_CODE_CHECK = 67;
	
	/**
	 * Update checking takes 65, between the login codes 60 to 64 and the device codes 66 and 67,
	 * so that stretch has no gap left.
	 */
	int  CHECK_UPDATE = 65;
	

	
	
	/** 搜索产品（PRODUCT） */
	int PRODUCT_SEARCH = 100, PRODUCT_SEARCH_MORE = 101;
	/** 获取GAIA收藏夹分类表(根节点) */
	int PRODUCT_GET_FAVO_CATEGORIES = 102, PRODUCT_ADD_TO_FAVORITE = 103;
	/** 获取此产品相关的产品 */
	int PRODUCT_GET_OTHER_PRODUCTS = 104;
	/** 产品分类 */
	int PRODUCT_GET_CATEGORIES = 105;
	/** 产品图 */
	int PRODUCT_GET_IMAGES = 106;
	/** 各大厂商仓库情况 */
	int PRODUCT_GET_WAREHOUSE_DETAILS = 107;
	/** 产品价格详情  */
	int PRODUCT_GET_PRICE_DETAILS = 108;
	
	int PRODUCT_SUGGESTION_SEARCH = 109;
	
	int PRODUCT_GET_ADV_URL = 110;
	
	
	
	/** 购物车（CART） */
	// for END USER
	/** 获取 结束用户 账户信息 */
	int CART_GET_END_USERS = 300, CART_GET_END_USERS_BY_STATE = 301, CART_SEARCH_END_USERS = 302, CART_STATUS_END_USER = 304;
	/**
	 * Code 303 is declared after 304, and 306 comes before 305 below, so the numbering within the
	 * cart group does not follow declaration order.
	 */
	int CART_STATUS_RESELLER = 303;
	int CART_GET_CONTACTS = 306
		// for END USER 保存
		, CART_END_USER_FILTER = 305, CART_SEARCH_END_USER_CONTACTS = 307, CART_GET_ALL_FREIGHTS = 308;
	/** 获取 Submit PO 的 数据 */
	int CART_GET_PO_INFO = 309
		// CART
		, CART_SAVE_QUOTE = 311, CART_EMAIL_QUOTE = 312, CART_SUBMIT_PO = 310																/** PO提交校验成功并保存报价单续订单处理（Submit PO） */
		, SAVE_COLLECT_EU = 313																																
		// REQUEST
		, GET_PAYMENT_LIST = 315
		;
	
	/** 保存以后再买 */
	int ADD_SAVED_FOR_LATER = 316;
	/** 删除保存以后再买 */
	int REMOVE_SAVED_FOR_LATER = 317;
	/** 移入购物车 */
	int MOVE_TO_CART = 318;
	/** 获取以后再买 */
	int GET_SAVED_FOR_LATER = 319;
	
	
	int GET_CART_DATA = 320;
	/** 添加到购物车 */
	int ADD_TO_CHAT = 321;
	/** 从购物车中删除 */
	int REMOVE_FROM_CART = 322;
	/** 更新购物车 */
	int UPDATE_CART = 323;
	/** 更换 Bill To */
	int CHANGE_BILL_TO = 325;
	
	/** 切换 做DashBoard上切换用户 */
	int SELECT_END_USER = 326;
	/**
	 * Code 324 is skipped between UPDATE_CART and CHANGE_BILL_TO and is still unused.
	 */
	int CLEAR_END_USER = 327;
	/** AppleCare */
	int ADD_APPLE_CARE = 328;
	int ADD_SERVICES = 329;
	
	/** Check-Out */
	int CHECK_OUT_CART = 330;
	int UPDATE_PO_INFO = 331;
	/** 获取经销商的 Ship To */
	int GET_RESELLERS_SHIP_TO = 332;
	/** Select Address Book for Billto */
	int GET_END_USER_ADDRESS_BOOK = 333;
	/** Select Address Book for Shipto */
	int GET_END_USER_LOCATIONS = 334;
	/** 编辑历史报价单 */
	int EDIT_QUOTE = 335;
	
	/**
	 * Order events occupy 400 to 407; 408 and up are free within this range.
	 */
	int ORDER_SEARCH_ORDER = 400, ORDER_GET_ORDERS = 401
			, ORDER_GET_RECENT_QUOTES = 402, ORDER_GET_PO_DETAILS = 403, ORDER_GET_SO_DETAILS = 404, ORDER_PO_SO_EMAIL = 405
			, Order_SEARCH_PRODUCT = 406, CANCEL_SO = 407
	;
	/**
	 * Account and report events occupy 500 to 506.
	 */
	int MORE_GET_CREDIT_INFO = 500
		// MORE_
		, MORE_SALE_REP_EMAIL = 501, MORE_GET_REPORTS = 502
		// MORE_Report
		, MORE_EDIT_REPORT = 503
		, MORE_CHANGE_CUST_NO = 504, MORE_GET_CREDIT_DETAIL = 505
		, MORE_SEND_MAIL = 506
	;
	int APPROVE_ORDER = 700;
	
	
	
	/**
	 * Values 600 and 601 sit before the 700 and 800 blocks in number but after them in the file;
	 * pick new codes by scanning all values, not by taking the next one in reading order.
	 */
	int GETVENDCONFIGCATS = 600, GETPARTSATTRIBUTES = 601 
		// CHANGE password
		, CHANGEPASSWORD = 800
		// CANCEL ORDER
		, CANCELORDER = 801
		// MORE
		, MAKESHIPTOLOCATION = 802
		// ShipToLOCATION
		, GETSHIPTOADDRESSLIST = 803, DELETESHIPTOLOCATION = 804, GETSTATEBYCOUNTRY = 805 
		// CREDITCARD
		, GETCREDITCARD = 806, MAKECREDITCARD = 807, DELETECREDITCARD = 808, LOOKUP_ADDRESS = 809
		
		// GET DOWNLOADINVOICE
		, GETINVOICEBYORDER = 900, DOWNLOADINVOICE = 901, GETPRODUCTBUSKUNOS = 902
		
		// UPDATEPROFILE
		, UPDATEPROFILE = 903
		
		// CART
		, SPECIALHANDLE = 904, SAVECARTTOCACHE = 905
		
		// VPOEAT
		, GETVPOEAT = 906
		
		// FOLDER
		, ADDFOLDER = 907, DELETEFOLER = 908, UPDATEFOLDER = 909
		
		// PWP
		, FORGETPASSWORD = 1000, GETHISTORYCART = 1001, GETCATEGROY = 1002, NEWLETTER = 1003, ADDNEWSFAVORITE = 1004, NEWSLETTER = 1005, REMOVENEWSFAVORITE = 1006
		
		// file
		
		, DOWNLOAD_FILE = 1100

		// 权限请求码
		, REQUEST_EXTERNAL_STORAGE = 0x0b
		, REQUEST_PHONE = 0x0c
		, REQUEST_CAMERA = 0x0d
		
	;

}
