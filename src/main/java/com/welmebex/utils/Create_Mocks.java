/*
 * Loads each JSON stub file found under a folder and posts it to a mock service through
 * Webservice. Files come from FileMatcher using the regex in Pattern, and each file's lines are
 * joined and parsed as a JSONObject before posting. A failure on one file is logged and the loop
 * goes on with the next. An error from listing the files is printed rather than thrown. The two
 * createStubs overloads differ only in the Webservice call, and the second also passes a host.
 */
package com.welmebex.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Create_Mocks {

    /**
     * Each constant's toString returns its own name.
     */
    enum Method{
        GET{
            @Override
            public String toString() {
                return "GET";
            }
        },
        POST{
            @Override
            public String toString() {
                return "POST";
            }
        }
    }

    /**
     * Regex for paths ending in .json; the dot is escaped so it matches only a literal dot.
     */
    private static final String Pattern=".*\\.json";
	
	public static void createStubs(String FolderPath,String mock_url)throws Exception {
		try {
			List<String> files=getallJsons(FolderPath,Pattern);
			files.stream().forEach(file->{
				List<String> fileContent=null;
                try {
                    fileContent = Files.readAllLines(Paths.get(file));
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // unreadable file: skip it and go on with the others
                    return;
                }
                // Lines are joined with no separator, so the lines {"a": and 1} give {"a":1}. A
                // file with no lines leaves the string empty, and it is skipped with a debug
                // message.
                String flattened_File="";
				for(int i=0;i<fileContent.size();i++)
					flattened_File+=fileContent.get(i);
				// JSONException is handled before the general Exception because it is a subclass,
				// and the reverse order would not compile. A file of only blank lines is not
				// empty, so it fails parsing and ends in that handler.
				try	{
                    if(!StringUtils.isStringNUllOrEmpty(flattened_File)){
                        Webservice.postCallWithOutTrustStore(new JSONObject(flattened_File),mock_url);
                    }
                    else
                        Logger.printDebug("empty file skipping "+file);
					
				}
                catch(JSONException e1)	{
                    Logger.printLog("Json exception (may be null)"+e1.getMessage());
                }
				catch(Exception e1) {
					Logger.printLog("webservice exception in creating stubs"+e1.getMessage());
				}
			});
		
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

    
    /**
     * Same flow as the two-argument overload, but it posts through postCallWithOutTrustStoreIchpv2
     * and passes the extra host.
     */
    public static void createStubs(String FolderPath,String mock_url, String host)throws Exception {
        try{
            List<String> files=getallJsons(FolderPath,Pattern);
            files.stream().forEach(file->{
                List<String> fileContent=null;
                try{
                    fileContent = Files.readAllLines(Paths.get(file));
                }catch(IOException e1) {
                    e1.printStackTrace();
                    // unreadable file: skip it and go on with the others
                    return;
                }
                String flattened_File="";
                for(int i=0;i<fileContent.size();i++)
                    flattened_File+=fileContent.get(i);
                try {
                    if(!StringUtils.isStringNUllOrEmpty(flattened_File)) {
                        Webservice.postCallWithOutTrustStoreIchpv2(new JSONObject(flattened_File),mock_url,host);
                    } else {
                        Logger.printDebug("empty file skipping "+file);
                    }
                    
                } catch(JSONException e1) {
                    Logger.printLog("Json exception (may be null)"+e1.getMessage());
                } catch(Exception e1) {
                    Logger.printLog("webservice exception in creating stubs"+e1.getMessage());
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }
	
	public static List<String> getallJsons(String path,String pattern)throws Exception {
        FileMatcher fs=new FileMatcher();
        return fs.getFileMatchingList(path,pattern);
    }
}
