/*
 * Maps card-type codes to other type codes and to card-number lengths; unmatched or null input
 * gives an empty string or a length of 16.
 */
package com.garrobex.ece.us.tool;

public class HashCode {
	
	public static String getCardType(String cardType){
		
		String type="";
		
		if("MV".equals(cardType)){
			type = "MC_VS";
		}else if("AE".equals(cardType)){
			type = "AE";
		}else if("DVR".equals(cardType)){
			type = "DV";
		}
		
		return type;
	}
	
	public static int getCardLengthFromType(String  cardType){
		// Only MC (19) and AE (15) differ from this default.
		int cardLength = 16;
		if("MC".equals(cardType)){
			cardLength = 19;
		}else if("VS".equals(cardType)){
			cardLength = 16;
		}else if("DV".equals(cardType)){
			cardLength = 16;
		}else if("AE".equals(cardType)){
			cardLength = 15;
		}
		return cardLength;
	}

}
