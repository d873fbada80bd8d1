/*
 * Caches config/config.properties as a serialized list of its lines in config/config.diyiminglu
 * and reads that list back; writeObject builds the cache and getList loads it. As a side effect,
 * writeObject also fills the static maps with key/value pairs.
 */
package util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavaBinary {
	public static Map map;
	public static Map maps = new HashMap();
	static List list;
    public static void main(String[] args) throws Exception{
    	// Finds the first line containing a ZhongGuoHuaDongGangCai entry and replaces it with a
    	// false value in the loaded list only; nothing is written back to the file.
    	list = getList();
    	for(int i=0; i<list.size(); i++) {
    		if(list.get(i).toString().contains("ZhongGuoHuaDongGangCai=")) {
    			System.out.println(list.get(i).toString());
    			list.set(i, "ZhongGuoHuaDongGangCai=false");
    			System.out.println(list.get(i));
    			break;
    		}
    	}
    }

    public static void writeObject() {
        BufferedInputStream origin = null;
        FileOutputStream out = null;
        BufferedReader reader = null;
        List list = new ArrayList();

        try {
            File configFile = new File("config/config.properties");
            FileInputStream fi = new FileInputStream(configFile);
            reader = new BufferedReader(new FileReader(configFile));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
            	list.add(tempString);
            	// Only lines with '=' after the first character become entries, split at the first
            	// '=', so "a=b=c" maps "a" to "b=c"; a later duplicate key overwrites an earlier
            	// one. Every line still goes into the list, comments and blanks included.
            	if(tempString.indexOf("=") > 0) {
            		maps.put(tempString.substring(0, tempString.indexOf("=")), tempString.substring(tempString.indexOf("=")+1));
            	}
            }
            writeObjectToFile(new File("config/config.diyiminglu"), list);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Uses Java serialization; errors are printed and not rethrown.
     */
    public static void writeObjectToFile(File file, Object obj) {
        try {
            FileOutputStream fileOut =new FileOutputStream(file);
            ObjectOutputStream objectOut=new ObjectOutputStream(fileOut);
            objectOut.writeObject(obj);
            objectOut.flush();
            objectOut.close();
        } catch (Exception e) {
        	 e.printStackTrace();
        }
    }
    
    public static Object readObjectFromLocal(File file) throws FileNotFoundException, IOException, ClassNotFoundException {
    	// A missing file yields null instead of an exception.
    	if(file.exists()) {
	        ObjectInputStream in =new ObjectInputStream(new FileInputStream(file));  
	        return in.readObject();
    	}
    	return null;
    }
    
    /**
     * Returns null when the cache file is missing or can't be read.
     */
    public static List getList() {
    	File file = new File("config/config.diyiminglu");
    	Object obj = null;
		try {
			obj = readObjectFromLocal(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return (List) obj;
    }
}
