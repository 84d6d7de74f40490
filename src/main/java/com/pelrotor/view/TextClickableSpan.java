/*
 * Provides a clickable text span that hands its stored string to an optional listener when tapped
 * and draws in its own color with no underline. A separate static helper highlights each match of
 * a tag inside a TextView's text with a fixed red foreground span.
 */
package com.pelrotor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class TextClickableSpan extends ClickableSpan {

    private Context mContext;
    private int color;
    private String text;
    private ClickableListener listener;

    public TextClickableSpan(Context context, int color, String text) {
        this.mContext = context;
        this.color = color;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        // With no listener registered, a click does nothing.
        if (listener != null) {
            listener.onClick(widget, text);
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 leaves the paint's existing color in place instead of making the text
        // transparent.
        if (color != 0) {
            ds.setColor(color);
        }
        // The link underline that ClickableSpan draws by default is always turned off.
        ds.setUnderlineText(false);
    }


    public void setClickableListener(ClickableListener listener) {
        this.listener = listener;
    }

    public interface ClickableListener {
        public void onClick(View view, String str);
    }
    
    /**
     * Colors every occurrence of tag in text; a null or empty text shows empty text.
     */
    public static void setTextHighlight(String tag, String text, TextView textView){
    	
    	if(TextUtils.isEmpty(text)){
    		text = "";
    	}
    	SpannableStringBuilder style = new SpannableStringBuilder(text);
    	
    	int start=0;
        // an empty tag would match at the same position forever
        while(!TextUtils.isEmpty(tag) && text.indexOf(tag,start)!=-1){
            int indextag=text.indexOf(tag,start);
            int endtag=indextag+tag.length();
            ForegroundColorSpan redColor = new ForegroundColorSpan(Color.parseColor("#ff5454"));
            style.setSpan(redColor,indextag,endtag,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
            // The search resumes after each match, so matches never overlap: tag "aa" in "aaaa"
            // colors 0–2 and 2–4, then the search from 4 finds nothing.
            start = endtag;
        }
        textView.setText(style);
    }

}
