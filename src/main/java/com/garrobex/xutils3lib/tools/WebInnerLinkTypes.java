/*
 * Prefixes that mark special links inside web content; a caller checks a URL against them to
 * choose an in-app action, such as dialing with "tel:" or asking for login with "needlogin:".
 */
package com.garrobex.xutils3lib.tools;

/**
 * The type of web view link.
 */
public interface WebInnerLinkTypes {
  /**
   * Interface fields are implicitly public static final; some prefixes end in "://", others in ":"
   * only, so matching must use the exact string.
   */
  public static final String GOTOBUSSINESS = "gosellerdet://";
  public static final String DIALOG = "talktouser://";
  public static final String TELLDIALOG = "tel:";
  public static final String ADDSHOPINGCART = "addshoppingcart:";
  public static final String INNERLINK = "innerlink://";
  public static final String OUTLINK = "outurl://";
  public static final String JOINOPT = "action://";
  public static final String SENDSMS = "invokesms://";
  public static final String SHOWIMAGE = "showimages://";
  public static final String GOTORESELLER = "goresellerproductdetail://";
  public static final String NEED_LOGIN = "needlogin:";
  public static final String STATICURL = "staticurl://";
  public static final String GO_USER = "gouserdet:";
  public static final String PRODUCTSHARE = "sharevalue://";
  public static final String BUSSINESSDIALOG = "talktoreseller://";
  public static final String PRODUCTCOMMENT = "discussgroupbuy://";
  public static final String GO_PREPAGE = "goprepage:";
}
