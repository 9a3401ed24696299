package com.belnevia.seu.activity.main;

import org.json.JSONObject;

public class SplashAndMainUtil {

	public static String splashImagePath(JSONObject object){
		String imagePaht = "";
		try{
			if(object.isNull("path")){
				imagePaht = "";
			}else{
				imagePaht =  object.getString("path");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return imagePaht;
	}
}
