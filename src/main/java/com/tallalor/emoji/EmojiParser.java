/*
 * Turns text holding bracket tags such as 【em1】 into a spannable string in which each known tag is
 * drawn as a mipmap image. A static table maps seventy tags to drawables. getEmojiText scans the
 * text tag by tag, copying the plain text, putting an ImageSpan over each matched tag and leaving
 * unknown tags as text. Null or empty input returns null.
 */
package com.tallalor.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情解析类
 */
public class EmojiParser {
    private final static String TAG = "EmojiParser";



    //table表情与资源drawable
    private static Map<String, Integer> emojiMap = new HashMap<String, Integer>();

    static {
        // Keys include both brackets, so lookups use the full substring from the opening through
        // the closing bracket; the shortest key is five characters.
        emojiMap.put("【em1】", R.mipmap.mj1);
        emojiMap.put("【em2】", R.mipmap.mj2);
        emojiMap.put("【em3】", R.mipmap.mj3);
        emojiMap.put("【em4】", R.mipmap.mj4);
        emojiMap.put("【em5】", R.mipmap.mj5);
        emojiMap.put("【em6】", R.mipmap.mj6);
        emojiMap.put("【em7】", R.mipmap.mj7);
        emojiMap.put("【em8】", R.mipmap.mj8);
        emojiMap.put("【em9】", R.mipmap.mj9);
        emojiMap.put("【em10】", R.mipmap.mj10);
        emojiMap.put("【em11】", R.mipmap.mj11);
        emojiMap.put("【em12】", R.mipmap.mj12);
        emojiMap.put("【em13】", R.mipmap.mj13);
        emojiMap.put("【em14】", R.mipmap.mj14);
        emojiMap.put("【em15】", R.mipmap.mj15);
        emojiMap.put("【em16】", R.mipmap.mj16);
        emojiMap.put("【em17】", R.mipmap.mj17);
        emojiMap.put("【em18】", R.mipmap.mj18);
        emojiMap.put("【em19】", R.mipmap.mj19);
        emojiMap.put("【em20】", R.mipmap.mj20);
        emojiMap.put("【em21】", R.mipmap.mj21);
        emojiMap.put("【em22】", R.mipmap.mj22);
        emojiMap.put("【em23】", R.mipmap.mj23);
        emojiMap.put("【em24】", R.mipmap.mj24);
        emojiMap.put("【em25】", R.mipmap.mj25);
        emojiMap.put("【em26】", R.mipmap.mj26);
        emojiMap.put("【em27】", R.mipmap.mj27);
        emojiMap.put("【em28】", R.mipmap.mj28);
        emojiMap.put("【em29】", R.mipmap.mj29);
        emojiMap.put("【em30】", R.mipmap.mj30);


        emojiMap.put("【em31】", R.mipmap.mj31);
        emojiMap.put("【em32】", R.mipmap.mj32);
        emojiMap.put("【em33】", R.mipmap.mj33);
        emojiMap.put("【em34】", R.mipmap.mj34);
        emojiMap.put("【em35】", R.mipmap.mj35);
        emojiMap.put("【em36】", R.mipmap.mj36);
        emojiMap.put("【em37】", R.mipmap.mj37);
        emojiMap.put("【em38】", R.mipmap.mj38);
        emojiMap.put("【em39】", R.mipmap.mj39);
        emojiMap.put("【em40】", R.mipmap.mj40);

        emojiMap.put("【em41】", R.mipmap.mj41);
        emojiMap.put("【em42】", R.mipmap.mj42);
        emojiMap.put("【em43】", R.mipmap.mj43);
        emojiMap.put("【em44】", R.mipmap.mj44);
        emojiMap.put("【em45】", R.mipmap.mj45);
        emojiMap.put("【em46】", R.mipmap.mj46);
        emojiMap.put("【em47】", R.mipmap.mj47);
        emojiMap.put("【em48】", R.mipmap.mj48);
        emojiMap.put("【em49】", R.mipmap.mj49);
        emojiMap.put("【em50】", R.mipmap.mj50);

        emojiMap.put("【em51】", R.mipmap.mj51);
        emojiMap.put("【em52】", R.mipmap.mj52);
        emojiMap.put("【em53】", R.mipmap.mj53);
        emojiMap.put("【em54】", R.mipmap.mj54);
        emojiMap.put("【em55】", R.mipmap.mj55);
        emojiMap.put("【em56】", R.mipmap.mj56);
        emojiMap.put("【em57】", R.mipmap.mj57);
        emojiMap.put("【em58】", R.mipmap.mj58);
        emojiMap.put("【em59】", R.mipmap.mj59);
        emojiMap.put("【em60】", R.mipmap.mj60);

        emojiMap.put("【em61】", R.mipmap.mj61);
        emojiMap.put("【em62】", R.mipmap.mj62);
        emojiMap.put("【em63】", R.mipmap.mj63);
        emojiMap.put("【em64】", R.mipmap.mj64);
        emojiMap.put("【em65】", R.mipmap.mj65);
        emojiMap.put("【em66】", R.mipmap.mj66);
        emojiMap.put("【em67】", R.mipmap.mj67);
        emojiMap.put("【em68】", R.mipmap.mj68);
        emojiMap.put("【em69】", R.mipmap.mj69);
        emojiMap.put("【em70】", R.mipmap.mj70);
    }

    //核心解析方法
    public static SpannableStringBuilder getEmojiText(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Five is the length of the shortest tag, so shorter text cannot hold a match and is
            // returned as plain text.
            if (text.contains("【") && text.contains("】") && text.length() >= 5) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                do {
                    // Each pass consumes everything up to and including the first closing bracket
                    // after the first opening bracket, then loops on the remainder.
                    int startIndex = text.indexOf("【");
                    String tempContent = text.substring(startIndex);
                    logger("tempContent = "+tempContent);
                    int endIndex = text.indexOf("】", startIndex);
                    if (endIndex < 0) {
                        // 开头符号后面没有结尾符号，剩余文字原样保留
                        break;
                    }
                    logger("startIndex = "+ startIndex + "  endIndex = " +endIndex);
                    // Example: for "hi【em1】ok", startIndex 2 and endIndex 6 give the
                    // five-character tag at positions 2 through 6.
                    String subEmoji = text.substring(startIndex, endIndex + 1);
                    logger("emoji = " + subEmoji);
                    if (emojiMap.containsKey(subEmoji)) {
                        logger("yes = " + subEmoji);
                        // Text before the tag is copied first so the tag lands at the end of the
                        // builder, where the span range is computed.
                        ssb.append(text.substring(0, startIndex));
                        ssb.append(subEmoji);
                        // containsKey was checked above, so get returns a resource id here.
                        Drawable drawable = context.getResources().getDrawable(emojiMap.get(subEmoji));
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        // Continuing the example, the builder is "hi【em1】" with length 7, so the
                        // span covers 2 to 7 and the tag characters stay underneath the image.
                        ssb.setSpan(span, ssb.length() - subEmoji.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                       // An unknown tag such as 【x】 is copied with its brackets as ordinary text.
                       ssb.append(text.substring(0, endIndex + 1));
                    }
                    //剩下的表情
                    text = text.substring(endIndex + 1);
                } while (text.contains("【") && text.contains("】") && text.length() >= 5);
                // Covers the tail after the last tag and any text left when no closing bracket
                // followed an opening one.
                ssb.append(text);
                return ssb;
            }
            return new SpannableStringBuilder(text);
        }
        return null;
    }

    private static void logger(String msg) {
        // The tag is also put before the message, so each line reads EmojiParser followed by the
        // text.
        Log.i(TAG, TAG + msg);
    }
}
