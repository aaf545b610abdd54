package com.melnenia.lib.json;

import com.google.gson.Gson;

public class JSONText {

	/**
	 * Преобразует указанный объект в JSON строку.
	 * 
	 * @param object
	 *            - Объект для преобразования
	 * @return Строка JSON
	 */
	public static String createJsonText(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
	}

	/**
	 * Преобразует строку JSON в соответствующие данные
	 * 
	 * @param jsonText
	 *            - Строка JSON
	 * @param objectClass
	 *            - Тип данных JSON строки
	 * @param <T>
	 * @return Экземпляр объекта нужно класса
	 */
	public static <T> Object fromJsonText(String jsonText, Class<T> objectClass) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonText, objectClass);
        }catch (Exception e){
            return null;
        }
	}
}
