/*
 * Provides a shared instance with helpers for small text files: reading the first line of a file,
 * parsing that line as JSON through JSONText, overwriting an existing file with bytes, and
 * removing one entry from a comma-separated list stored on a file's first line. The read, save and
 * replace methods are synchronized on the single instance, so callers that go through getInstance
 * run them one at a time. Failures are printed and reported through null or false return values
 * instead of being thrown. The getOutput methods only pass a fixed base name to ImageHelper, which
 * decides the actual file.
 */
package com.melnenia.lib.utils;

import com.melnenia.lib.json.JSONText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHelper {
	protected String TAG = FileHelper.class.getSimpleName();
	private static FileHelper instance;	
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static FileHelper getInstance() {
		if (instance == null) {
			instance = new FileHelper();
		}
			
		return instance;
	}
	
	/**
	 * Returns the first line of the file, or null when the path is null, the file does not exist,
	 * the file is empty, or reading fails.
	 */
	public synchronized String getStringFromFile(File filePath)
	{
		 String returnValue = null;
	    
	        // Get the file from storage
	    if (filePath != null && filePath.exists()) {
	                    InputStream fin = null;
	                    try {
	                            fin = new FileInputStream(filePath);
	                            returnValue = convertStreamToString(fin);
	                    } catch (FileNotFoundException ex) {
	                            ex.printStackTrace();
	                    } catch (Exception e) {
	                            e.printStackTrace();
	                    } finally {
	                            if(fin != null) {
	                            try {
	                                    fin.close();
	                            } catch (IOException e) {
	                                    e.printStackTrace();
	                            }
	                            }
	                    }
	    }
	    
	    return returnValue;
	}
	
	/**
	 * Calling the synchronized single-argument overload is allowed because Java monitors are
	 * reentrant; a null or empty first line yields null without calling JSONText.
	 */
	public synchronized <T> Object getStringFromFile(File filePath, Class<T> tClass)		
	{
		 String returnValue = null;
	    
	        // Get the file from storage
		 returnValue = getStringFromFile(filePath);
		 	if (returnValue != null && !returnValue.equals(""))
		 		return JSONText.fromJsonText(returnValue, tClass);
	            
	    
		 return null;
	}
	
	/**
	 * Writes only to a file that already exists, replacing its whole content; for a null or
	 * missing path it creates nothing and returns false.
	 */
	public synchronized boolean saveStringToFile(File filePath, byte[] bytes) {
	    boolean returnValue = false;
	    if (filePath != null && filePath.exists()) {
		    FileOutputStream fOut = null;
		          try {
		              fOut = new FileOutputStream(filePath);
		              fOut.write(bytes);                            
		              returnValue = true;
		              
		          } catch (IOException ex) {
		              ex.printStackTrace();
		          } catch (Exception ex) {
		              ex.printStackTrace();
		          } finally {
	                  if(fOut != null) {
	                      try {
	                          fOut.flush();
	                          fOut.close();
	                      } catch (IOException e) {
	                          e.printStackTrace();
	                      }
	                  }  
		          }
	    }
	    return returnValue;
	}
	
	/**
	 * Reads up to the first line terminator using the platform default charset; closing the reader
	 * also closes the passed stream.
	 */
	public String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				is));
		String returnValue = reader.readLine();
		reader.close();
		return returnValue;
	}
	
	public File getOutputOfflinePrintedChecksFile() {
		return ImageHelper.getOutputMediaFile("OfflinePrintedChecks");		
	}
	public File getOutputOfflinePaymentsFile() {
		return ImageHelper.getOutputMediaFile("OfflinePayments");
		
	}
	public File getOutputOrderFile() {
		return ImageHelper.getOutputMediaFile("order");		
	}
	public File getOutputOrderNumFile() {
		return ImageHelper.getOutputMediaFile("order_num");		
	}
	public File getOutputCheckFile() {
		return ImageHelper.getOutputMediaFile("check");
		
	}
	public File getOutputCheckCountFile() {
		return ImageHelper.getOutputMediaFile("check_num");
		
	}
	public File getOutputCurrentReportFile() {
		return ImageHelper.getOutputMediaFile("current_report");
		
	}
	public File getOutputOldReportFile() {
		return ImageHelper.getOutputMediaFile("old_report");
		
	}
	public File getOutputGlobalReportFile() {
		return ImageHelper.getOutputMediaFile("global_report");
		
	}
	
	/**
	 * Rewrites the file with its first line minus every occurrence of stringToReplace; a null or
	 * missing path does nothing, and if reading fails the file is left untouched.
	 */
	public synchronized void ReplaceStringInFile(File filePath, String stringToReplace)
	{
		 String returnValue = "";
	    
	        // Get the file from storage
	    if (filePath != null && filePath.exists()) {
	    	FileInputStream fin = null;
	    			try {
			                fin = new FileInputStream(filePath);
			            
			                returnValue = convertStreamToString(fin);
			                
			            } catch (FileNotFoundException ex) {
			                ex.printStackTrace();
			                return;
			            } catch (Exception e) {
			                e.printStackTrace();
			                return;
			            } finally {
			            	if(fin != null) {
				                try {
									fin.close();
								} catch (IOException e) {
									
									e.printStackTrace();
								}
			            	}
			            }
			        
			        // An empty file yields no line
			        if (returnValue == null) {
			        	returnValue = "";
			        }
			        
			        // Remove the entry from the comma-separated list and tidy up leftover commas
			        if (returnValue.equals(stringToReplace)) {
			        	returnValue = "";
			        } else {
			        	StringBuilder kept = new StringBuilder();
			        	// For example, a line of "a,,b,a" with "a" to remove splits into a, empty,
			        	// b, a; the empty piece and both a entries are dropped, leaving "b".
			        	// Trailing empty pieces are already removed by split.
			        	for (String entry : returnValue.split(",")) {
			        		if (entry.length() > 0 && !entry.equals(stringToReplace)) {
			        			if (kept.length() > 0) {
			        				kept.append(",");
			        			}
			        			kept.append(entry);
			        		}
			        	}
			        	returnValue = kept.toString();
			        }
	    		 
		      FileOutputStream fOut = null;
		    		      try {
		                  fOut = new FileOutputStream(filePath);
		                  // The stream was opened in overwrite mode, so the file now holds only
		                  // the rebuilt list, encoded in the platform default charset.
		                  fOut.write(returnValue.getBytes());
		                  
		              } catch (IOException ex) {
		                  ex.printStackTrace();
		              } catch (Exception ex) {
		                  ex.printStackTrace();
		              } finally {
			                  if(fOut != null) {
			                      try {
			                          fOut.flush();
			                          fOut.close();
			                      } catch (IOException e) {
			                          e.printStackTrace();
			                      }
			                  }  
		              }
		        
	    } 
	}
}
