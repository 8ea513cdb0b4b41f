/*
 * Chooses the app's UI language: the value saved in Configuration2 if language_values lists it,
 * otherwise one matched from the system locale. It installs that language as the JVM default
 * locale and into the app Resources. It also maps a language value to its translation value or
 * display name through parallel resource arrays.
 */
package jp.dortelor.filemanager.util;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.dortelor.filemanager.ArrayResources;
import jp.dortelor.filemanager.configuration.Configuration2;

public class LocaleUtils {

	/**
	 *　保存している言語を適用する
	 */
	public static void applySavedLocale() {
		// A value starting with zh_ needs a region-specific Locale: zh_CN becomes simplified
		// Chinese and any other zh_ value traditional. Every other value is used whole as the
		// language code.
		String language = Configuration2.getLanguage();
		if (!isSupportedLanguage(language)) {
			language = detectSystemLanguage();
		}
		Locale locale = null;
		// 中国語だけ特別扱い(STUP)
		if (language.startsWith("zh_")) {
			if (language.equals("zh_CN")) {
				locale = Locale.SIMPLIFIED_CHINESE;
			} else {
				locale = Locale.TRADITIONAL_CHINESE; 
			}
		} else {
			locale = new Locale(language);
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		AppContext.getResources().updateConfiguration(config, null);
	}

	/**
	 * 指定した言語が適用可能かIDで判断する
	 */
	public static boolean isSupportedLanguage(String lang) {
		// A null or unlisted value yields false, which applySavedLocale turns into system
		// detection.
		boolean supported = false;
		String[] langs = AppContext.getResources().getStringArray(ArrayResources.language_values);
		for (String str : langs) {
			if (str.equals(lang)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 *　現在のAndroid OSでは複数の言語を使用しているので、
	 *　その中から現在使用中の言語を取得する
	 */
	public static String detectSystemLanguage() {

		// For example, with system locale zh_TW and values zh_CN and zh_TW, both match the prefix
		// zh, and the country tw then picks zh_TW. With no usable country, the first match wins.
		// The method returns en when the locale or its language is unusable, or when nothing
		// matches.
		Locale locale = Locale.getDefault();
		if (locale == null) {
			return "en";
		}
		String sys_language = locale.getLanguage();
		if (sys_language == null || sys_language.length() < 2) {
			return "en";
		}

		sys_language = sys_language.toLowerCase();
		String[] langs = AppContext.getResources().getStringArray(ArrayResources.language_values);

		//２文字で検索(language)
		List candidates = new ArrayList(2);
		for (String lang : langs) {
			if (lang.toLowerCase().startsWith(sys_language)) {
				candidates.add(lang);
			}
		}
		//見つかったのが一個の場合はそのまま
		if (candidates.size() == 1) {
			return (String)candidates.get(0);
		} else if (candidates.size() == 0) { // ない場合
			return "en"; // 英語固定
		}
		//複数見つかった場合國をみる
		String country = locale.getCountry();
		if (country == null || country.length() < 2) {
			return (String)candidates.get(0);
		}
		country = country.toLowerCase();
		for (Object obj : candidates) {
			String lang = (String)obj;
			if (lang.toLowerCase().endsWith(country)) {
				return lang;
			}
		}
		return (String)candidates.get(0);
	}

	public static String getTranslateValue(String languageValue) {
		String[] langs = AppContext.getResources().getStringArray(ArrayResources.language_values);
		String[] translates = AppContext.getResources().getStringArray(ArrayResources.language_translate_values);
		// Entry i of langs corresponds to entry i of translates, so the two arrays must stay
		// aligned; an unknown value falls back to en.
		for (int i = 0, len = langs.length; i < len; i++) {
			if (langs[i].equals(languageValue)) {
				return translates[i];
			}
		}
		return "en";
	}
	
	public static String getLanguageName(String languageValue) {
		String[] langs = AppContext.getResources().getStringArray(ArrayResources.language_values);
		String[] nameList = AppContext.getResources().getStringArray(ArrayResources.language_names);
		// Uses the same index pairing with language_names; an unknown value gives "-".
		for (int i = 0, len = langs.length; i < len; i++) {
			if (langs[i].equals(languageValue)) {
				return nameList[i];
			}
		}
		return "-";
	}
}
