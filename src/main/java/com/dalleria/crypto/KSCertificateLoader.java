/*
 * Locates certificate files under app or external storage, builds RSKSWCertificate objects from
 * them, and narrows the resulting lists by issuer name, policy OID, issuer DN, biometric flag or
 * expiry state. Paths are built by joining base paths with the strings returned by
 * RSKSWSidManager.anyValidIdentifierName("") and ReqInfoBean.anyValidIdentifierName(""), so every
 * lookup depends on those two values. Listing methods such as getCertificateList first call
 * initDir to prepare the directory tree, then walk per-issuer folders from getIssuerList and hand
 * each file found to a loader. Each filter takes a loaded list and returns a list, so filters can
 * be chained in any order.
 */
package com.dalleria.crypto;

import android.content.Context;
import android.os.Environment;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWSidManager;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * All members are static and the class keeps no state of its own; SDCARD_ROOT, used by
 * getDefaultStorageRoot, is inherited from KSCertificateDirectory.
 */
final public class KSCertificateLoader implements KSCertificateDirectory
{
    /**
     * Keeps certificates whose issuer CN equals any entry of cns, ignoring case by lowercasing
     * both sides. A null or empty cns returns the very list passed in, not a copy, so a caller
     * that changes the result also changes its input.
     */
    public static ArrayList cnCertFilter(ArrayList certlist, String[] cns)
    		throws RSKSWException
    {
        if (cns == null || cns.length == 0)
            return certlist;

        ArrayList filteredcertlist = new ArrayList();

        for(int i = 0; i < certlist.size(); ++i) {
        	
            RSKSWCertificate cert = (RSKSWCertificate)certlist.get(i);

            // Each matching entry adds the certificate again, so cns {"KICA","kica"} puts one
            // KICA-issued certificate into the result twice.
            for(int j = 0; j < cns.length; ++j) {
                if(cert.getIssuerCn().toLowerCase().equals(cns[j].toLowerCase()))
                    filteredcertlist.add(cert);
            }
        }
        return filteredcertlist;
    }

    /**
     * Unlike the array overload, a null or empty cns yields an empty list rather than the input.
     * Otherwise cns is split into several names, and each name is compared case-insensitively with
     * the issuer CN.
     */
    public static Iterable cnCertFilter(Iterable certlist, String cns) {

        ArrayList filteredcertlist = new ArrayList();

        if ("".equals( cns ) ) {
            return filteredcertlist;
        }
        if (cns == null) 
            return filteredcertlist;
        
        // String.split treats the ReqInfoBean value as a regular expression.
        String[] acns = cns.split(ReqInfoBean.anyValidIdentifierName( "" ) );
        if (acns == null || acns.length == 0)
            return filteredcertlist;
        

        for(Iterator i = certlist.iterator(); i.hasNext(); ) {

            RSKSWCertificate cert = (RSKSWCertificate)i.next();

            for(int j = 0; j < acns.length; ++j) {
                if(cert.getIssuerCn().toLowerCase().equals(acns[j].toLowerCase()))
                    filteredcertlist.add(cert);
            }
        }

        return filteredcertlist;
    }

    /**
     * Uses the same matching rule as cnCertFilter, applied to getPolicyOid. A null or empty oids
     * returns the input list itself, and a certificate appears once for each OID entry it matches.
     */
    public static ArrayList policyOidCertFilter(ArrayList certlist, String[] oids) {

        if (oids == null || oids.length == 0)
            return certlist;

        ArrayList filteredcertlist = new ArrayList();

        for(Iterator i = certlist.iterator(); i.hasNext(); ) {

            RSKSWCertificate cert = (RSKSWCertificate)i.next();

            for(int j = 0; j < oids.length; ++j) {
                if(cert.getPolicyOid().toLowerCase().equals(oids[j].toLowerCase()))
                    filteredcertlist.add(cert);
            }
        }
        return filteredcertlist;
    }

    /**
     * Compares the full issuer DN case-insensitively. A null or empty dns returns the input list
     * unchanged, and repeated DN entries repeat the matching certificates.
     */
    public static ArrayList issuerCertFilter(ArrayList certlist,  String[] dns)
    {
        if (dns == null || dns.length == 0)
            return certlist;

        ArrayList filteredcertlist = new ArrayList();

        for(Iterator i = certlist.iterator(); i.hasNext(); ) {

            RSKSWCertificate cert = (RSKSWCertificate)i.next();
            for(int j = 0; j < dns.length; ++j) {
                if(cert.getIssuerDn().toLowerCase().equals(dns[j].toLowerCase()))
                    filteredcertlist.add(cert);
            }
        }

        return filteredcertlist;
    }

    /**
     * Keeps only certificates whose isLocalBio result equals biopin. Calling it once with true and
     * once with false therefore splits any input into two disjoint lists.
     */
    public static ArrayList FilterByBioPin(Iterable in,  boolean biopin) {

        ArrayList out = new ArrayList();

        for(Iterator i = in.iterator(); i.hasNext(); ) {
            RSKSWCertificate t = (RSKSWCertificate)i.next();
            if (biopin && t.isLocalBio())
            {
                out.add(t);
            } else if (!biopin && !t.isLocalBio() )
                out.add(t);

        }
        return out;
    }

    /**
     * Builds one candidate path per issuer name and keeps each certificate that loadCertificate
     * can read; missing or unparsable files are left out without notice. createDefaultDirs runs
     * first so the default tree exists.
     */
    public static ArrayList getRootCertificateList(Context context) {

        ArrayList certificateList = new ArrayList();

        String basePath = getDefaultStorageRoot(context);
        // joinPaths(basePath, "") puts the RSKSWSidManager value after basePath unless basePath
        // already ends with the ReqInfoBean value, and can also put it in front; appending an
        // issuer name then gives that issuer's path.
        basePath = joinPaths(basePath, "");

        createDefaultDirs(context);

        // getIssuerList contains one empty name, and for that name the candidate path is basePath
        // itself.
        String[] issuerList = getIssuerList();

        for( int i=0 ;i<issuerList.length; i++ ) {

            RSKSWCertificate rsCertificate = loadCertificate(basePath + issuerList[i] );
            if (rsCertificate != null) {
                certificateList.add(rsCertificate);
            }
        }

        return certificateList;
    }

    /**
     * Follows exactly the steps of getRootCertificateList (default root, createDefaultDirs, one
     * loadCertificate per issuer name), so it yields the same list.
     */
    public static ArrayList getCACertificateList(Context context) {

        ArrayList certificateList = new ArrayList();

        String basePath = getDefaultStorageRoot( context );
        basePath = joinPaths( basePath, "" );

        createDefaultDirs( context );

        String[] issuerList = getIssuerList();

        for ( int i=0 ;i<issuerList.length ; i++ )
        {
            RSKSWCertificate rsCertificate = loadCertificate( basePath + issuerList[i] );
            if ( rsCertificate != null )
            {
                certificateList.add( rsCertificate );
            }
        }

        return certificateList;
    }

    /**
     * Keeps a certificate when isExpired() returns 0 or more and drops it on any negative return.
     */
    public static ArrayList FilterByExpiredTime(Iterable in) {

        ArrayList out = new ArrayList();

        for ( Iterator i = in.iterator() ; i.hasNext() ; ) {
            RSKSWCertificate t = (RSKSWCertificate) i.next();
            if ( t.isExpired() > -1 )
            {
                out.add( t );
            }
        }
        return out;
    }
    /**
     * Does nothing unless RSKSWCertManager.getMakeFullCaDir() returns true. Otherwise it creates,
     * under szOrgPath, a root folder, one folder per issuer name, a user folder, and Certificate,
     * class1 and class2 folders, each named by joining the two identifier values as written.
     */
    public static void initDir(String szOrgPath, Context context) {

        if ( !RSKSWCertManager.getMakeFullCaDir() )
            return;

        File orgDir = new File( szOrgPath + RSKSWSidManager.anyValidIdentifierName( "" ) + "" );

        // The mkdirs results are not checked, so a folder that cannot be created only shows up
        // later as a missing path during loading.
        if ( !orgDir.exists() ) {
            orgDir.mkdirs();
        }

        String[] issuerList = getIssuerList();

        for (int i = 0 ; i < issuerList.length ; i++) {
            File issuerDir = new File( szOrgPath + ReqInfoBean.anyValidIdentifierName( "" ) + "" + RSKSWSidManager.anyValidIdentifierName( "" ) + issuerList[i] );

            if (!issuerDir.exists()) {
                issuerDir.mkdirs();
            }
        }

        File userDir = new File( szOrgPath + ReqInfoBean.anyValidIdentifierName( "" ) + "" );
        if(!userDir.exists()) {
            userDir.mkdirs();
        }

        File certificateDir = new File( szOrgPath + RSKSWSidManager.anyValidIdentifierName( "" ) + "" +
                ReqInfoBean.anyValidIdentifierName( "" ) + "Certificate");
        if(!certificateDir.exists()) {
            certificateDir.mkdirs();
        }

        File certificateClass1Dir = new File( szOrgPath + RSKSWSidManager.anyValidIdentifierName( "" ) + "" +
                ReqInfoBean.anyValidIdentifierName( "" ) + "Certificate" +
                RSKSWSidManager.anyValidIdentifierName( "" ) + "class1" );
        if (!certificateClass1Dir.exists()){
            certificateClass1Dir.mkdirs();
        }

        File certificateClass2Dir = new File( szOrgPath + ReqInfoBean.anyValidIdentifierName( "" ) + "" +
                RSKSWSidManager.anyValidIdentifierName( "" ) + "Certificate" +
                ReqInfoBean.anyValidIdentifierName( "" ) + "class2" );
        if (!certificateClass2Dir.exists()) {
            certificateClass2Dir.mkdirs();
        }
    }

    /**
     * CAName is dereferenced at once, so it must not be null. With an empty CAName, initDir
     * prepares each directory in dirList, then each issuer folder is resolved through
     * getUserPathFromOrgPath and scanned by loadCertificatesFromDir. Results are appended
     * directory by directory, in issuer order.
     */
    public static Iterable getCertificateList(Context context, ArrayList dirList, String CAName) throws RSKSWException, IOException {
        List certificateList = new ArrayList();

        if (CAName.equals( "" ))
        {
            for ( Iterator i = dirList.iterator() ; i.hasNext() ; ) {

                String szOrgPath = (String)i.next();
                initDir( szOrgPath , context );

                String szUserBaseDir = szOrgPath + CAName + RSKSWSidManager.anyValidIdentifierName( "" );

                String[] issuerList = getIssuerList();
                for (int j = 0 ; j < issuerList.length ; j++)
                {
                    String szIssuerPath = szUserBaseDir + issuerList[j];
                    // loadCertificatesFromDir returns null for a missing or empty folder, and the
                    // null check below treats that as nothing to add.
                    List certificates = loadCertificatesFromDir( getUserPathFromOrgPath( szIssuerPath ) );
                    if (certificates != null) {
                        for ( Iterator k = certificates.iterator() ; k.hasNext(); ) {
                            certificateList.add(k.next());
                        }
                    }
                }

            }
        } else if (CAName.equals( "" )) {

            // Loads class2 certificates before class1 ones and keeps only those passing
            // isValidFormat. Any exception, including the one loadCertificateVector throws for an
            // unlistable folder, abandons the rest of that directory, and the loop continues with
            // the next one.
            for ( Iterator i = dirList.iterator() ; i.hasNext(); ) {

                String szOrgPath = (String)i.next();

                initDir( szOrgPath , context );
                    try {

                        String strClass2Path = szOrgPath + ReqInfoBean.anyValidIdentifierName( "" ) + CAName +
                                RSKSWSidManager.anyValidIdentifierName( "" ) + "Certificate" +
                                ReqInfoBean.anyValidIdentifierName( "" ) + "class2";
                        List list2 = loadCertificateVector( strClass2Path );

                        if (  list2 != null ) {
                            for ( Iterator k = list2.iterator() ; k.hasNext() ; ) {
                                RSKSWCertificate certificate = (RSKSWCertificate)k.next();
                                if (certificate.isValidFormat())
                                    certificateList.add( certificate );
                            }
                        }

                        String strClass1Path = szOrgPath + RSKSWSidManager.anyValidIdentifierName( "" ) + CAName +
                                ReqInfoBean.anyValidIdentifierName( "" ) + "Certificate" +
                                RSKSWSidManager.anyValidIdentifierName( "" ) + "class1";
                        List list1 = loadCertificateVector( strClass1Path );

                        if (  list1 != null ) {
                            for ( Iterator k = list1.iterator() ; k.hasNext() ; ) {
                                RSKSWCertificate certificate = (RSKSWCertificate)k.next();
                                if ( certificate.isValidFormat() )
                                    certificateList.add( certificate );
                            }
                        }
                    } catch (Exception e)
                    {
                    }
            }
        }

        return certificateList;
    }

    /**
     * Reads one certificate file per subfolder of dir and keeps it only when isValidFormat and
     * isInIssuerPath both hold. Returns null, not an empty list, when dir is missing or has no
     * entries. An RSKSWException for one entry is logged and skipped, while an IOException from
     * reading propagates to the caller.
     */
    private static List loadCertificatesFromDir(String dir) throws IOException {

        File szPath = new File( dir );

        if ( !szPath.exists() ) {
            return null;
        }

        String[] caList = szPath.list();

        if ((caList == null) || (caList.length == 0))
            return null;

        List certificateList = new ArrayList();

        File szFile;

        for ( int i = 0 ; i < caList.length ; i++) {

            // The directory test and the certificate file path join dir and the entry name with
            // different identifier values, and both paths must resolve for an entry to be read.
            String szBaseUserDir = dir + RSKSWSidManager.anyValidIdentifierName( "" ) + caList[i];

            szFile = new File( szBaseUserDir );

            if ( szFile.isDirectory() ) {

                String szCertFile = dir + ReqInfoBean.anyValidIdentifierName( "" ) + caList[i] +
                                    RSKSWSidManager.anyValidIdentifierName( "" );

                szFile = new File( szCertFile );

                if ( szFile.exists() ) {

                    try {
                        byte[] cert = RSKSWUtils.readFile( szCertFile );

                        // An empty file is skipped without constructing a certificate.
                        if ( (cert != null) && (cert.length != 0) ) {

                            RSKSWCertificate certificate = new RSKSWCertificate( cert, dir + ReqInfoBean.anyValidIdentifierName( "" ) + caList[i] +
                                                                                 RSKSWSidManager.anyValidIdentifierName( "" ) );

                            if ( certificate.isValidFormat() && certificate.isInIssuerPath() ) {
                                certificateList.add( certificate );
                            }
                        }
                    } catch (RSKSWException e) {
                        RSKSWLog.printStackTrace( e );
                    }
                }
            }
        }

        return certificateList;
    }

    /**
     * Returns null when the file at filePath plus the RSKSWSidManager value does not exist, or
     * when the constructor throws RSKSWException. The key path argument is the literal text
     * "null", not a null reference.
     */
    private static RSKSWCertificate loadCertificate(String filePath ) {
            RSKSWCertificate certificateObj;
            File file = new File( filePath + RSKSWSidManager.anyValidIdentifierName( "" ) );

            if ( file.exists() ) {

                byte [] certificate = null;
                try {
                    certificate = RSKSWUtils.readFile( filePath + RSKSWSidManager.anyValidIdentifierName( "" ) );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    certificateObj = new RSKSWCertificate( certificate , filePath,
                            filePath + RSKSWSidManager.anyValidIdentifierName( "" ) , "null" );

                } catch (RSKSWException e) {
                    e.printStackTrace();
                    certificateObj = null;
                }

            } else {
                certificateObj = null;
            }

            return certificateObj;
        }

    /**
     * Returns an empty Vector when sz does not exist, and throws a plain Exception when File.list
     * returns null, which happens when sz is not a readable directory. Only entry names that
     * contain the RSKSWSidManager value are loaded. For each, the key path is the certificate path
     * with every occurrence of that value replaced by the ReqInfoBean value, and a failure on one
     * entry just leaves it out.
     */
    private static Vector loadCertificateVector(String sz) throws Exception {

        File szPath = new File( sz );
        Vector vtORGPath = new Vector();

        if ( szPath.exists() ) {
            String[]    szOrgUser = szPath.list();
            String      szCertPath;
            String      szKeyPath;
            byte []     certData;

            if ( szOrgUser == null ) {
                throw new Exception();
            }

            for ( int i = 0 ; i < szOrgUser.length ; i++) {
                if ( szOrgUser[ i ].indexOf( RSKSWSidManager.anyValidIdentifierName( "" ) ) != -1 ) {
                    szCertPath = sz + ReqInfoBean.anyValidIdentifierName( "" ) + szOrgUser[ i ];
                    szKeyPath = szCertPath.replace( RSKSWSidManager.anyValidIdentifierName( "" ) , ReqInfoBean.anyValidIdentifierName( "" ) );

                    try {
                        certData = RSKSWUtils.readFile( szCertPath );
                        vtORGPath.addElement( new RSKSWCertificate( certData , sz , szCertPath , szKeyPath ) );
                    } catch (Exception e) {

                    }
                }
            }
        }
        return vtORGPath;
    }

    /**
     * Looks in sz for an entry equal, ignoring case, to the ReqInfoBean value and returns sz
     * joined to that entry; if several match, the last one in listing order wins. When sz is
     * missing, empty or has no match, it falls back to sz plus the ReqInfoBean value plus "USER",
     * so the result is never null.
     */
    public static String getUserPathFromOrgPath(String sz) {

        String      szResult = null;
        File szPath = new File( sz );

        if ( szPath.exists() && ( szPath.list() != null && szPath.list().length > 0 ) ) {
            String[] szOrgUser = szPath.list();

            for (int i = 0 ; i < szOrgUser.length ; i++) {
                if ( szOrgUser[ i ].equalsIgnoreCase( ReqInfoBean.anyValidIdentifierName( "" ) ) ) {
                    szResult = szPath + RSKSWSidManager.anyValidIdentifierName( "" ) + szOrgUser[ i ];
                }
            }
        }
        if ( szResult == null ) {
            szResult = sz + ReqInfoBean.anyValidIdentifierName( "" ) + "USER";
        }

        return szResult;
    }
    /**
     * Reads certificates from each subfolder of every given path, as loadCertificatesFromDir does,
     * but adds them without the isValidFormat or isInIssuerPath checks. An RSKSWException for one
     * entry is logged and skipped, while an IOException from reading ends the whole call.
     */
    public static Iterable getPrivateCerts(ArrayList szAltPrivatePaths) throws IOException {

        List certificateList = new ArrayList();

        for (Iterator i = szAltPrivatePaths.iterator(); i.hasNext();) {
            String sz = (String)i.next();

            File szPath = new File( sz );

            String[] caList = szPath.list();

            // an empty or unreadable path is skipped
            if ( (caList == null) || (caList.length == 0) ) {
                continue;
            }

            File szFile;

            for (int j = 0; j < caList.length; j++) {
                String szBaseUserDir = sz + RSKSWSidManager.anyValidIdentifierName( "" ) + caList[j];
                szFile = new File( szBaseUserDir );

                if ( szFile.isDirectory() ) {

                    String szCertFile = sz + ReqInfoBean.anyValidIdentifierName( "" ) + caList[j] +
                                        RSKSWSidManager.anyValidIdentifierName( "" );
                    szFile = new File( szCertFile );

                    if ( szFile.exists() ) {
                        try {
                            byte[] cert = RSKSWUtils.readFile( szCertFile );

                            if ( (cert != null) && (cert.length != 0) ) {
                                RSKSWCertificate certificate = new RSKSWCertificate( cert, sz + ReqInfoBean.anyValidIdentifierName( "" ) + caList[j] +
                                                                                    RSKSWSidManager.anyValidIdentifierName( "" ) );
                                certificateList.add( certificate );
                            }

                        } catch (RSKSWException e) {
                            RSKSWLog.printStackTrace( e );
                        }
                    }

                }
            }
        }

        return certificateList;
    }

    /**
     * Delegates with an empty CAName, which makes getCertificateList scan the per-issuer user
     * folders.
     */
    public static Iterable getNPKICerts(Context context, ArrayList dirList) throws RSKSWException, IOException {

        return getCertificateList(context, dirList, "");
    }

    /**
     * Copies any Iterable into a new ArrayList, and null gives an empty list. An element that is
     * not an RSKSWCertificate makes the cast throw ClassCastException.
     */
    public static ArrayList IterableToList(Iterable itr) {
        ArrayList al = new ArrayList();

        if (itr == null)
            return al;

        for (Iterator i = itr.iterator(); i.hasNext(); ) {
            RSKSWCertificate cert = (RSKSWCertificate)i.next();
            al.add(cert);
        }

        return al;
    }

    /**
     * Makes surffix start and end with an identifier value, then prefixes it with the external
     * storage directory when orgstorage equals the ReqInfoBean value, and with the app's data
     * directory otherwise. Each check tests the ReqInfoBean value but adds the RSKSWSidManager
     * value. surffix must not be null.
     */
    public static String getAbsolutePath(String orgstorage, String surffix, Context ctx) {

        if (!surffix.endsWith(ReqInfoBean.anyValidIdentifierName( "" )))
        {
            surffix += RSKSWSidManager.anyValidIdentifierName( "" );
        }

        if (!surffix.startsWith(ReqInfoBean.anyValidIdentifierName( "" )))
        {
            surffix = RSKSWSidManager.anyValidIdentifierName( "" ) + surffix;
        }

        if (ReqInfoBean.anyValidIdentifierName( "" ).equals(orgstorage))
            return Environment.getExternalStorageDirectory().getPath() + surffix;
        else
            return ctx.getApplicationInfo().dataDir + surffix;
    }

    /**
     * Builds one directory from getAbsolutePath, with the ReqInfoBean value as the first argument,
     * appends subdir, and loads that directory through getGPKICerts.
     */
    public static Iterable getCertificateListfromAppWithGpki(Context context, String subdir) throws RSKSWException, IOException {

        ArrayList al = new ArrayList();
        al.add(getAbsolutePath(ReqInfoBean.anyValidIdentifierName( "" ), context) + subdir);

        return getGPKICerts(context, al);
    }

    /**
     * Returns a new array on every call, so callers may change it freely. This order is the order
     * in which issuer folders are scanned and their results appended.
     */
    public static String[] getIssuerList() {
        return new String[] { "KISA" , "yessign" , "SignKorea", "KICA" , "CrossCert", "TradeSign", "", "INIPASS" };
    }

    /**
     * Passes its surffix argument on as the storage selector and the RSKSWSidManager value as the
     * suffix, so the string given here decides between external storage and the data directory.
     */
    public static String getAbsolutePath(String surffix, Context ctx) {

        return getAbsolutePath(surffix, RSKSWSidManager.anyValidIdentifierName( "" ), ctx);
    }

    /**
     * Same call as getNPKICerts: the empty CAName routes to the per-issuer folder scan.
     */
    public static Iterable getGPKICerts(Context context, ArrayList dirList) throws RSKSWException, IOException {

        return getCertificateList(context, dirList, "");
    }

    /**
     * Builds the path piece by piece, adding the RSKSWSidManager value before each piece unless
     * the text so far ends with the ReqInfoBean value. The check also runs before the first piece,
     * against the empty starting string.
     */
    private static String joinPaths(String... paths) {
        String joinedPath = "";
        for (String path : paths) {
            if (!joinedPath.endsWith(ReqInfoBean.anyValidIdentifierName( "" ))) {
                joinedPath += RSKSWSidManager.anyValidIdentifierName( "" );
            }
            joinedPath += path;
        }
        return joinedPath;
    }

    /**
     * Uses SDCARD_ROOT when isExternalStorageMounted reports true and the app's data directory
     * otherwise; only the first of these goes through joinPaths.
     */
    public static String getDefaultStorageRoot(Context context) {
        String basePath;
        if (isExternalStorageMounted()) {
            basePath = joinPaths(SDCARD_ROOT); 
        } else {
            basePath = context.getApplicationInfo().dataDir;
        }
        return basePath;
    }

    /**
     * Runs initDir on the default storage root, which does nothing unless the full CA directory
     * flag is set.
     */
    private static void createDefaultDirs(Context context) {
        KSCertificateLoader.initDir(KSCertificateLoader.getDefaultStorageRoot(context), context); 
    }

    /**
     * Storage counts as mounted only when the state from Environment.getExternalStorageState
     * equals the ReqInfoBean value exactly.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(ReqInfoBean.anyValidIdentifierName( "" ));
    }
}
