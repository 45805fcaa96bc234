/*
 * Builds a MimeTypes table from an XML mime-type list, read either from a raw InputStream or from
 * an Android XmlResourceParser. Both entry points store their parser in mXpp and then call parse,
 * so calling parse directly needs one of them to have run first. parse walks every event to the
 * end of the document; each "type" start tag adds one extension-to-mimetype entry, while the
 * "MimeTypes" root tag is only logged. An icon attribute is looked up in the resources of the
 * package given to the constructor, but the stored entry stays the same either way.
 */
package com.valdanor.im.uikit.mime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.valdanor.im.logger.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 文件类型解析类
 */
public class MimeTypeParser {

    public static final String ATTR_EXTENSION = "extension";
    public static final String ATTR_MIME_TYPE = "mimetype";
    public static final String ATTR_ICON = "icon";
    public static final String TAG_TYPE = "type";
    public static final String TAG_MIME_TYPES = "MimeTypes";
    private static final String TAG = "MimeTypeParser";
    private MimeTypes mimeTypes;
    private XmlPullParser mXpp;
    private final Resources resources;
    private final String packageName;

    /**
     * Throws NameNotFoundException when no installed application has this package name, so no
     * parser exists without resources to resolve icons against.
     */
    public MimeTypeParser(Context context, String packageName) throws PackageManager.NameNotFoundException {
        this.packageName = packageName;
        resources = context.getPackageManager().getResourcesForApplication(packageName);
    }

    private void addMimeTypeStart() {
        String extension = mXpp.getAttributeValue(null, ATTR_EXTENSION);
        String mimetype = mXpp.getAttributeValue(null, ATTR_MIME_TYPE);
        String icon = mXpp.getAttributeValue(null, ATTR_ICON);

        if (icon != null) {
            // substring(1) drops the first character of the icon reference, e.g. "@drawable/x"
            // becomes "drawable/x", which getIdentifier resolves within packageName; it returns 0
            // when nothing matches.
            int iconResId = resources.getIdentifier(icon.substring(1), null, packageName);
            if (iconResId > 0) {
                mimeTypes.put(extension, mimetype, iconResId);
                return;
            }
        }

        // Reached with no icon attribute or an unresolved one, so every type tag still yields an
        // entry.
        mimeTypes.put(extension, mimetype);
    }

    public MimeTypes fromXml(InputStream is) throws XmlPullParserException, IOException {
        mXpp = XmlPullParserFactory.newInstance().newPullParser();
        mXpp.setInput(new InputStreamReader(is));
        return parse();
    }

    public MimeTypes fromXmlResource(XmlResourceParser xpp) throws XmlPullParserException, IOException {
        mXpp = xpp;
        return parse();
    }

    public MimeTypes parse() throws XmlPullParserException, IOException {
        // A new table on every call keeps entries from one parse out of the next.
        mimeTypes = new MimeTypes();

        for (int eventType = mXpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = mXpp.next()) {
            // getName is null for text and document events, so tagName is only compared inside the
            // tag branches below.
            String tagName = mXpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (tagName.equals(TAG_MIME_TYPES)) {
                    Log.i(TAG, tagName);
                } else if (tagName.equals(TAG_TYPE)) {
                    addMimeTypeStart();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (tagName.equals(TAG_MIME_TYPES)) {
                    Log.i(TAG, tagName);
                }
            }
        }

        return mimeTypes;
    }

}
