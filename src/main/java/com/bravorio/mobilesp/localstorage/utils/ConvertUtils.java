/*
 * Converts a value to a primitive or wrapper target type by parsing its toString form. Branches
 * are tried in the order float, byte, int, long, char, double, boolean, and any other target
 * returns the input unchanged.
 */
package com.bravorio.mobilesp.localstorage.utils;

public class ConvertUtils {

	@SuppressWarnings("unchecked")
	public static Object convertTo(Object valueToConvert, Class targetClass)
													throws Exception{
		Object retObj = valueToConvert;
		
		// Each check matches only that exact primitive or wrapper class. Parse failures throw out
		// of the method, and a null value throws at toString for every matched target.
		if(float.class.isAssignableFrom(targetClass) 
		|| Float.class.isAssignableFrom(targetClass))
			retObj =  Float.parseFloat(retObj.toString());
		else if(byte.class.isAssignableFrom(targetClass) 
		|| Byte.class.isAssignableFrom(targetClass)){
			retObj =  Byte.parseByte(retObj.toString());
		}else if(int.class.isAssignableFrom(targetClass) 
		|| Integer.class.isAssignableFrom(targetClass))   
			retObj =  Integer.parseInt(retObj.toString());
		else if(long.class.isAssignableFrom(targetClass) 
		|| Long.class.isAssignableFrom(targetClass))         
			retObj =  Long.parseLong(retObj.toString());
		else if(char.class.isAssignableFrom(targetClass)){  
			char[] chars = retObj.toString().toCharArray();
			if(null == chars || chars.length <= 0) retObj =  null;
			else	retObj =  chars[0];
		}
				
		else if(double.class.isAssignableFrom(targetClass) 
		|| Double.class.isAssignableFrom(targetClass))      
			retObj =  Double.parseDouble(retObj.toString());		        
		
		else if(boolean.class.isAssignableFrom(targetClass) 
		|| Boolean.class.isAssignableFrom(targetClass))      
			retObj =  Boolean.parseBoolean(retObj.toString());		        
		
		return retObj;
	}
}
