package org.brinorel.qms.rcp.util;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.brinorel.qms.QMSPlugin;
import org.brinorel.qms.util.LogUtils;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Element;

public class FeatureUtils {

	/**
	 * Reads the feature.xml of every feature installed in the features folder of the install
	 * location. The product id and the display flag are the productId and display attributes of
	 * the feature element.
	 *
	 * @return the features' descriptions by feature id
	 */
	public static Map<String, AppFeatureInfo> getXMLFeatureInfo() {
		Map<String, AppFeatureInfo> features = new TreeMap<String, AppFeatureInfo>();
		File[] folders = new File(Platform.getInstallLocation().getURL().getFile(), "features").listFiles();
		if (folders == null) {
			return features;
		}
		for (File folder : folders) {
			File featureXml = new File(folder, "feature.xml");
			if (!featureXml.isFile()) {
				continue;
			}
			try {
				Element feature = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(featureXml).getDocumentElement();
				features.put(feature.getAttribute("id"), new AppFeatureInfo(feature.getAttribute("label"),
						feature.getAttribute("version"), feature.getAttribute("productId"), feature.getAttribute("display")));
			} catch (Exception e) {
				LogUtils.log("Failed to read " + featureXml, QMSPlugin.PLUGIN_ID, e);
			}
		}
		return features;
	}
}
