/*
 * Rectangle helpers for aspect ratios: one grows a rectangle about its center to a given
 * width/height ratio, the other fits a scaled copy of one rectangle's shape centered inside
 * another.
 */
package com.brinedor.comlib.util;

import android.graphics.Rect;

public class FtMathUtil {

	/**
	 * 获取矩形对应于另一个矩形比例的矩形
	 *@param inlet 基础矩形
	 *@param ratio 目标矩形比例
	 */
	public static Rect fitRectForRect(Rect inlet, float ratio) {

		Rect outlet = new Rect(inlet);
		float currentRatio = (float)inlet.width()/inlet.height();
		
		// The result is never smaller than inlet. Example: inlet 200x100 (ratio 2) with ratio 1
		// gives h = 200 and halfGap = 50, so the height grows by 50 on each side. Casting halfGap
		// to int drops the fraction.
		if (currentRatio>ratio) {
			float h = inlet.width()/ratio;
			float halfGap = (h - inlet.height())/2.0f;
			outlet.inset(0, -(int)halfGap);
		}
		else {
			float w = ratio*inlet.height();
			float halfGap = (w - inlet.width())/2.0f;
			outlet.inset(-(int)halfGap,0);
		}
		return outlet;
	}

	
	
	/**
	 * Scales rect2 to fill rect1 along one side and centers it along the other. Example: rect1
	 * 100x100 and rect2 200x100 give rW 0.5; 100*0.5 = 50 is not > 100, so the result is 100 wide,
	 * 50 high, with a top offset of 25.
	 */
	public static Rect maxRectForRect(Rect rect1,Rect rect2){
		
		float rW = (float)rect1.width()/rect2.width();
		float rH = (float)rect1.height()/rect2.height();

		if(Math.floor((float)rect2.height()*rW) > rect1.height()){
			int intWidth = (int)Math.floor((float)rect2.width()*rH);
			int intLeft = rect1.left + (rect1.width() - intWidth)/2;
			int intTop = rect1.top;
			
			return new Rect(intLeft, intTop, intLeft + intWidth, intTop + rect1.height());
		}
		else{
			int intHeight =(int)Math.floor((float)rect2.height()*rW);
			int intLeft = rect1.left;
			int intTop = rect1.top + (rect1.height() - intHeight)/2;
			return new Rect(intLeft, intTop, intLeft + rect1.width(), intTop + intHeight);
		}
	}
}
