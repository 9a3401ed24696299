/*
 * Supplies tag backgrounds and text colors, cycled by index, from one lazily created instance,
 * plus helpers to copy and count tag lists. The constructor reads colors from the first Context
 * given to getInstance; later contexts are ignored.
 */
package com.belnevia.qac.logic;

import android.content.Context;
import android.util.Log;

import com.belnevia.qac.R;
import com.belnevia.qac.beans.TagBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class TagService {
	private static volatile TagService instance = null;

	private int[] bgResArray = new int[] {R.drawable.qac_tag_1,R.drawable.qac_tag_2,R.drawable.qac_tag_3,R.drawable.qac_tag_4,
			R.drawable.qac_tag_5,R.drawable.qac_tag_6,R.drawable.qac_tag_7,R.drawable.qac_tag_8,R.drawable.qac_tag_9};

	private int[] textColorResArray;

	private int selectedTextColor;

	private TagService(Context context){
		textColorResArray = context.getResources().getIntArray(R.array.qac_tag_text_color_array);
		selectedTextColor = context.getResources().getColor(R.color.qac_tag_selected_text);
	}

	public int getBgRes(int i){
		// For example i = 10 gives 10 % 9 = 1, the second drawable; i must not be negative, since
		// Java's % keeps the sign.
		return bgResArray[i%bgResArray.length];
	}

	public int getTextColorRes(int i){
		return textColorResArray[i%textColorResArray.length];
	}

	public int getSelectedTextColor(){
		return selectedTextColor;
	}

	/**
	 * Copies by serializing to bytes and reading back, so every element must be Serializable; on
	 * IOException or ClassNotFoundException it prints the trace and returns null.
	 */
	public List<?> deepCopy(List<?> src) {
		List<?> dest = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			dest = (List<?>) in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return dest;
	}

	public int getSelectedNum(List<TagBean> list){
		int resultNum = 0;
		for (TagBean tagBean : list) {
			Log.d("TagService", "getSelectedNum:"+tagBean.isSelected());
			if(tagBean.isSelected()){
				++resultNum;
			}
		}
		return resultNum;
	}

	/**
	 * The volatile field lets callers skip the lock once it is set; the second check keeps two
	 * threads that both saw null from building two instances.
	 */
	public static TagService getInstance(Context context){
		if(instance == null){
			synchronized (TagService.class) {
				if(instance == null){
					instance = new TagService(context);
				}
			}
		}
		return instance;
	}
}
