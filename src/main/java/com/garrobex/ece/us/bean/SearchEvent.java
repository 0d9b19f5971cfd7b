/*
 * Carries a search change: search_type picks one of the four Syn constants and search_condition
 * holds the related text, left null by the one-argument constructor.
 */
package com.garrobex.ece.us.bean;

public class SearchEvent
{
    public static final int SynSettings=0;
    public static final int   SynSortby = 1;
    public static final int  SynSortdirection = 2;
    public static final int  SynKeyword = 3;
    

    public String search_condition;
    public int search_type = SynSettings;
    
    public SearchEvent(int type)
    {
        this.search_type = type;
    }

    
    public SearchEvent(int type,String condition)
    {
        search_condition = condition;
        this.search_type = type;
    }
}
