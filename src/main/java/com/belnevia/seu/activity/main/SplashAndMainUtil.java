/*
 * Reads the splash image URL from a reply's "path" field, returning an empty string when it is
 * null, absent or unreadable.
 */
package com.belnevia.seu.activity.main;

import org.json.JSONObject;

public class SplashAndMainUtil {

	public static String splashImagePath(JSONObject object){
		String imagePath = "";
		try{
			if(object.isNull("path")){
				imagePath = "";
			}else{
				imagePath =  object.getString("path");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return imagePath;
	}
}
