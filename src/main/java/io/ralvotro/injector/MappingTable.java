package io.ralvotro.injector;

import java.util.HashMap;

public class MappingTable {
    HashMap<String,MapValue> map = new HashMap<>();

    public class MapValue {
        public String raw;
        public String className;
        public HashMap<String,String> methods = new HashMap<>();

        public MapValue(String raw, String className){
            this.raw = raw;
            this.className = className;
        }
    }

    /**
     * Reads a mapping text line by line. A header line is not indented and has a ":" and a "->", as
     * in "com.app.Main -> a.b:", giving key "com.app.Main" (the name callers look up) and
     * className "a.b". A member line must follow some header, or map.get("") returns null.
     */
    public void parse(String text){
        String[] line = text.split("\n");
        String key = "";
        for(String inline : line){
            if(!inline.startsWith(" ") && inline.indexOf(":") > 0){
                if(inline.indexOf("->") > 0){
                    String[] parts = inline.replace(" ","").split("->");
                    MapValue value = new MapValue(parts[0],parts[1].replace(":","").replace("\r",""));
                    key = parts[0];
                    map.put(key,value);
                }
            }else{
                if(inline.indexOf("->") > 0){
                    String[] parts = inline.split("->");
                    // The method name is the second token before "(". For "    void run(int) ->
                    // a", methods gets "a" -> "run".
                    String method = parts[0].trim().split(" ")[1].split("\\(")[0];
                    String refMethod = parts[1].replace(" ","").replace("\r","");
                    map.get(key).methods.put(refMethod,method);
                }
            }
        }
    }

    public HashMap<String, MapValue> getMappingTable(){
        return map;
    }
}
