/*
 * Provides static helpers that turn date strings in three formats into Date objects. Each returns
 * null for a null or empty string and throws ParseException when the text does not match its
 * pattern.
 */
package com.dravivex.cbmweibao.entity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1171659689025509451L;

	/**
	 * Matches text like Tue Jun 5 14:30:00 GMT 2012; the day and month names need the English
	 * locale that parseSinaDate sets.
	 */
	protected static String sinaDateformat = "EEE MMM d HH:mm:ss z yyyy";

	protected static String jsonDateformat = "yyyy-MM-dd'T'HH:mm:ss";

	protected static Date parseCommentDate(String str) throws ParseException {
		if (str != null && !"".equals(str)) {
			SimpleDateFormat commentFormat = new SimpleDateFormat(jsonDateformat);

			return commentFormat.parse(str);
		}

		return null;
	}

	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	protected static Date parseDate(String str) throws ParseException {
		if (str != null && !"".equals(str)) {
			return DATE_FORMATTER.parse(str);
		}

		return null;
	}

	protected static Date parseSinaDate(String str) throws ParseException {
		if (str != null && !"".equals(str)) {
			SimpleDateFormat sinaFormat = new SimpleDateFormat(sinaDateformat, Locale.ENGLISH);
			// GMT is only the starting zone; a zone that the z field reads from the text overrides
			// it.
			sinaFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			return sinaFormat.parse(str);
		}

		return null;
	}

}
