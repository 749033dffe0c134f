/*
 * Limits an Android text field by the byte length of its text in a given charset instead of its
 * character count, trimming each edit so the edited text stays within the byte limit.
 */
package net.zalvovan.m.platform.uilib.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class ByteLengthFilter implements InputFilter {
	
	protected int m_maxByte;
	private String m_charset;

	public ByteLengthFilter(int maxByte, String charset) {
		this.m_maxByte = maxByte;
		this.m_charset = charset;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String str = new String();
		
		str += dest.subSequence(0, dstart); //0 ~ 삽입할 index
		str += source.subSequence(start, end); //삽입 스트링 
		str += dest.subSequence(dend, dest.length()); //삽입할 index(범위) ~ 마지막
		
		// inputMax is the character allowance once extra bytes are counted, and keep is how many
		// inserted characters fit; with maxByte 10 in UTF-8, dest "ab" and "가나" inserted at the
		// end, bytes 8 and length 4 give inputMax 6 and keep 4, so the whole insert is accepted.
		int inputMax = calculateMaxLength(str);
		int keep = inputMax - (dest.length() - (dend - dstart));
		
		// An empty string rejects the insertion, null accepts it unchanged, and a subsequence
		// keeps only the first keep characters.
		if( keep <= 0 ) {
            return "";
        }
        else if( keep >= end - start ) {
            return null;
        }
        else {
            return source.subSequence(start, start + keep);
        }
	}
	
	protected int calculateMaxLength(String targetString) {
		return m_maxByte - (getByteLength(targetString, m_charset) - targetString.length());
	}
	
	public static int getByteLength(String content, String charset) {
		int iLen = 0;

		try {
			iLen = content.getBytes(charset).length;
		} catch (UnsupportedEncodingException e) {
			iLen = 0;
		}

		return iLen;
	}

}
