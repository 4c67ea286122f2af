package io.ralvotro.injector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Process-wide singleton that maps names through the loaded mapping.txt. Until init runs, every
 * lookup returns its input unchanged.
 */
public class MappingDecoder {

    private static MappingDecoder decoder = new MappingDecoder();
    MappingTable mappingTable = new MappingTable();
    private boolean isDecoded = false;

    private MappingDecoder() {
    }

    public static MappingDecoder getInstance() {
        return decoder;
    }

    /*
    init에서 하는일은 mapping.txt 로드
     */

    public void init(File file) {

        // Lines reach MappingTable.parse with their line breaks, which it splits on.
        StringBuilder builder = new StringBuilder("");
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            String text = "";

            while ((text = br.readLine()) != null) {
                builder.append(text).append('\n');
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mappingTable.parse(builder.toString());
        // Set even when the file could not be read; in that case an empty string was parsed.
        isDecoded = true;
    }

    public boolean isDecoded(){
        return isDecoded;
    }

    /**
     * Works on dotted names internally and returns slash form. Each parameter is a primitive letter
     * or an "L...;" class, and its first character is taken as the type tag.
     */
    public String decodeDesc(String mappedDesc) {

        if(!isDecoded){
            return mappedDesc;
        }

        mappedDesc = mappedDesc.replace("/", ".");

        // Example: "(Ljava/net/URL;)Ljava/net/HttpURLConnection;" gives the parameter
        // "Ljava.net.URL;", the return "Ljava.net.HttpURLConnection;", and the same string back
        // when neither is mapped.
        String[] parameterString = getParameters(getParamterString(mappedDesc));
        ClassDesc[] decodedDesc = new ClassDesc[parameterString.length];
        ClassDesc retDesc = new ClassDesc(getReturnString(mappedDesc));

        //파라미터
        for (int idx = 0; idx < parameterString.length; ++idx) {
            decodedDesc[idx] = new ClassDesc(parameterString[idx]);
            // A name with a table entry is replaced by that entry's className; any other name
            // stays as given.
            if (mappingTable.getMappingTable().get(decodedDesc[idx].desc) != null) {
                decodedDesc[idx].desc = mappingTable.getMappingTable().get(decodedDesc[idx].desc).className;
            }
        }
        //리턴값
        if (mappingTable.getMappingTable().get(retDesc.desc) != null) {
            retDesc.desc = mappingTable.getMappingTable().get(retDesc.desc).className;
        }

        String descString = makeDesc(decodedDesc, retDesc);

        return descString.replace(".", "/");
    }

    /**
     * Handles a single type. Example: "Ljava/lang/String;" comes back unchanged when unmapped, "V"
     * returns "V" and a primitive such as "I" its one letter.
     */
    public String decodeField(String mappedDesc){
        if(!isDecoded){
            return mappedDesc;
        }

        mappedDesc = mappedDesc.replace("/", ".");
        ClassDesc decodedClass = new ClassDesc(mappedDesc);
        decodedClass.desc = findClass(decodedClass.desc);

        //void와 primitive는 object type이 아니므로 별다른 체크를 안거침
        if(decodedClass.desc.equals(""))
            return decodedClass.type;
        else
            return (decodedClass.type+decodedClass.desc+";").replace(".", "/");
    }

    private String makeDesc(ClassDesc[] params, ClassDesc retDesc) {
        StringBuilder builder = new StringBuilder("(");
        for (ClassDesc info : params) {
            builder.append(info.type);
            // A primitive parameter has an empty desc and is written as its one letter, e.g. "I".
            if (!info.desc.equals("")) {
                builder.append(info.desc);
                builder.append(";");
            }
        }

        builder.append(")");
        builder.append(retDesc.type);
        // A void or primitive return has an empty desc, so only its one-letter type is written,
        // e.g. ")V".
        if (!retDesc.desc.equals("")) {
            builder.append(retDesc.desc);
            builder.append(";");
        }

        return builder.toString().replace(".", "/");
    }

    //파라미터를 ;구분하는 긴 문자열로 받는다
    private String getParamterString(String desc) {
        int start = desc.indexOf("(");
        int end = desc.indexOf(")");

        // "()" yields an empty parameter string.
        if (end - start == 1)
            return "";

        return desc.substring(desc.indexOf("(") + 1, desc.lastIndexOf(")"));
    }

    private String[] getParameters(String paramStr) {
        // "ILjava.lang.String;" gives "I" and "Ljava.lang.String;"; "" (no parameters) gives no
        // entries, so "()V" stays "()V".
        return Pattern.compile("\\[*(L[^;]*;|[ZBCSIJFD])").matcher(paramStr).results().map(MatchResult::group).toArray(String[]::new);
    }

    private String getMappingString(String desc) {
        desc = desc.replace("/", ".");

        return desc;
    }

    //리턴값을 구분. 없으면 그냥 입력받은 내용을 반환한다.
    private String getReturnString(String desc) {

        // Without text after ")", the whole descriptor comes back.
        if (desc.split("\\)").length == 1)
            return desc;

        desc = desc.split("\\)")[1];
        return desc;
    }

    /**
     * Example: "java/net/URL" is looked up as "java.net.URL" and returned in slash form, unchanged
     * when absent.
     */
    public String findClass(String className) {
        if(!isDecoded){
            return className;
        }

        className = className.replace("/", ".");

        String retValue = "";
        if (mappingTable.getMappingTable().get(className) != null) {
            retValue = mappingTable.getMappingTable().get(className).className;
        } else {
            retValue = className;
        }

        return retValue.replace(".", "/");
    }

    /**
     * Returns only the method name, never a descriptor. Falls back to methodName when either the
     * class or the method has no entry.
     */
    public String findMethod(String className, String methodName) {

        if(!isDecoded){
            return methodName;
        }

        className = className.replace("/", ".");
        methodName = methodName.replace("/", ".");

        String retValue = "";

        if (mappingTable.getMappingTable().get(className) != null
                && mappingTable.getMappingTable().get(className).methods.get(methodName) != null) {
            retValue = mappingTable.getMappingTable().get(className).methods.get(methodName);
        } else {
            retValue = methodName;
        }

        return retValue.replace(".", "/");
    }

    /**
     * The first character is the type tag, and the rest up to the last ';' is the class name.
     */
    private class ClassDesc {
        public String type = "";
        public String desc = "";

        public ClassDesc(String desc) {
            if (desc.length() > 0) {
                type = desc.substring(0, 1);
                if (desc.lastIndexOf(";") > 0) {
                    this.desc = desc.substring(1, desc.lastIndexOf(";"));
                } else {
                    //넘어온 값이 마지막에 ;를 갖고 있지 않던 경우
                    this.desc = desc.substring(1);
                }
            }
        }

    }
}
