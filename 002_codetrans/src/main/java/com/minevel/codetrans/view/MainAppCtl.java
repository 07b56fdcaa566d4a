/*
 * Supplies the main window's title, banner, image, version and menu structure from an XML control
 * file and a resource bundle. The control file is named by the configuration key
 * MainAppCtl.FilePath and read as Big5. It is parsed once on first use, and its XPath context is
 * cached in a static field that every getter shares, so later changes to the file are not seen.
 * functionGroupList turns the FunctionGroup entries into nested ordered maps for the menus and
 * toolbar.
 */
package com.minevel.codetrans.view;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.xml.marshal.XMLDeserializer;
import com.ibm.achr.xml.source.XMLInputSource;
import com.ibm.achr.xml.xpath.XPathContext;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class MainAppCtl {

    private static final String CONFIG_KEY_BASE = "MainAppCtl.FilePath";

    private static XPathContext _xpCxt = null;

    //***********************************************************
    //* Menu Toolbar Control Object
    //***********************************************************
    public static Map functionObj() throws Exception {
        return functionGroupList();
    }

    //***********************************************************
    //* Menu Tool Control Group List
    //***********************************************************
    public static Map functionGroupList() throws Exception {
        Iterator groupObj = null;
        Iterator funcObj = null;
        // All element paths are taken from the document root, under ICPMS/CODE.
        groupObj = getMainCtlXmlContext().selectNodes("ICPMS/CODE/FunctionGroups/FunctionGroup");
        // LinkedHashMap keeps groups in document order; a repeated GroupName replaces the earlier
        // group's functions but keeps its first position.
        Map groupList = new LinkedHashMap();
        while (groupObj.hasNext()) {
            XPathContext xpGroup = XPathContext.newContext(groupObj.next());
            String groupName = xpGroup.getValue("GroupName").toString();
            funcObj = xpGroup.selectNodes("Functions/Function");
            Map funcList = new LinkedHashMap();
            while (funcObj.hasNext()) {
                // Each function becomes a table of six properties: FID, Title, Banner, Icon,
                // Tooltip and Target.
                Hashtable ht = new Hashtable();
                XPathContext xpFunc = XPathContext.newContext(funcObj.next());
                ht.put("FID", xpFunc.getValue("FID"));
                ht.put("Title", xpFunc.getValue("Title"));
                ht.put("Banner", xpFunc.getValue("Banner"));
                ht.put("Icon", xpFunc.getValue("Icon"));
                ht.put("Tooltip", xpFunc.getValue("Tooltip"));
                ht.put("Target", xpFunc.getValue("Target"));
                // Keyed by FID; a repeated FID within a group overwrites the earlier entry while
                // keeping its place in the order.
                funcList.put(xpFunc.getValue("FID").toString(), ht);
            }
            groupList.put(groupName, funcList);
        }
        return groupList;
    }

    public static String getMainApTitle() throws Exception {
        return getMainCtlXmlContext().getValue("ICPMS/CODE/SubAppName");
    }

    public static String getMainApBanner() throws Exception {
        return getMainCtlXmlContext().getValue("ICPMS/CODE/SubAppBanner");
    }

    public static String getMainApImage() throws Exception {
        return getMainCtlXmlContext().getValue("ICPMS/CODE/SubAppImage");
    }

    private static XPathContext getMainCtlXmlContext() throws Exception {
        // The first call loads and caches the document; every later call returns the same context.
        if (NullTK.isNull(_xpCxt)) {
            String file_name = ConfigureManager.getString(CONFIG_KEY_BASE);

            File file = new File(file_name);
            // The whole file is read into a string and then parsed from memory.
            String xmlContent = FileTK.readFileToString(file, "Big5");
            XMLInputSource xmlInputSource = new XMLInputSource(new StringReader(xmlContent));
            XMLDeserializer xmlDeserializer = XMLDeserializer.getDeserializer();
            _xpCxt = XPathContext.newContext(xmlDeserializer.readXMLDoc(xmlInputSource));
        }
        return _xpCxt;
    }

    public static String getMainApVersion() throws Exception {
        // Taken from the key app.server.version of the AppMain bundle; a missing bundle or key
        // raises MissingResourceException before NullTK.checkNull is reached.
        return NullTK.checkNull(ResourceBundle.getBundle("AppMain").getString("app.server.version"), "");
    }
}
