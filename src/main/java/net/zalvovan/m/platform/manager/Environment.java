/*
 * Holds the client settings (channel, zone, locale, game code) and pushes the logging flag, game
 * code and store type into the linked network and dashboard environments. Both setters must run
 * before load or loadXml; while either link is null, those methods return false and change
 * nothing. load reads a string-keyed property map and loadXml walks an Android XML resource. Each
 * overwrites only the fields whose key or tag is present, so calling both lets the later source
 * win over the earlier one.
 */
package net.zalvovan.m.platform.manager;

import android.content.res.XmlResourceParser;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Environment {
    public net.zalvovan.m.platform.network.Environment networkEnvironment;
    public IDashboardEnvironment dashboardEnvironment;

    public String channel;

    public String zone;
    public String locale;
    public String gameCode;

    /**
     * Expects a non-null map whose present values are Strings, since any other value type fails
     * the cast with ClassCastException. Returns true once both links are set, even if no key
     * matched.
     */
    public boolean load(Map<String, Object> properties) {
        boolean isLoaded = false;
        if (null == this.networkEnvironment || null == this.dashboardEnvironment) {
            return isLoaded;
        }

        if (properties.containsKey("logging")) {
            // Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true
            // while "yes" or "1" give false. The same value goes to both environments.
            String logging = (String)properties.get("logging");
            this.dashboardEnvironment.setIsLogging(Boolean.valueOf(logging));
            networkEnvironment.isLogging = Boolean.valueOf(logging);
        }

        if (properties.containsKey("channel")) {
            this.channel = (String)properties.get("channel");
        }

        if (properties.containsKey("locale")) {
            this.locale = (String)properties.get("locale");
        }

        if (properties.containsKey("zone")) {
            this.zone = (String)properties.get("zone");
        }

        if (properties.containsKey("game-code")) {
            String gameCode = (String)properties.get("game-code");
            this.gameCode = gameCode;
            networkEnvironment.gameCode = gameCode;
        }

        if (properties.containsKey("store.type")) {
            String storeType = (String)properties.get("store.type");
            this.dashboardEnvironment.setTargetMarket(storeType);
        }

        isLoaded = true;
        return isLoaded;
    }

    /**
     * Reads from the parser's current event up to END_DOCUMENT, calling next after every event, so
     * the parser ends exhausted. Tag names match ignoring case, other tags are skipped, and a
     * repeated tag overwrites the earlier value. Parser errors propagate to the caller.
     */
    public boolean loadXml(XmlResourceParser parser) throws  Exception {
        boolean isLoaded = false;
        if (null == parser || null == this.networkEnvironment || null == this.dashboardEnvironment) {
            return isLoaded;
        }

        int event;
        String name;
        while (XmlPullParser.END_DOCUMENT != (event = parser.getEventType())) {
            if (XmlPullParser.START_TAG == event) {
                name = parser.getName();
                if (name.equalsIgnoreCase("logging")) {
                    // Takes the first attribute by index whatever its name, defaulting to false;
                    // the channel, locale and zone branches below likewise read their first
                    // attribute.
                    boolean isLogging = parser.getAttributeBooleanValue(0, false);
                    this.dashboardEnvironment.setIsLogging(isLogging);
                    networkEnvironment.isLogging = isLogging;
                } else if (name.equalsIgnoreCase("store")) {
                    String targetMarket = parser.getAttributeValue(null, "type");
                    parser.getAttributeValue(null, "appid");
                    this.dashboardEnvironment.setTargetMarket(targetMarket);
                } else if(name.equalsIgnoreCase("channel")) {
                   this.channel = parser.getAttributeValue(0);
                } else if(name.equalsIgnoreCase("locale")) {
                    this.locale = parser.getAttributeValue(0);
                } else if(name.equalsIgnoreCase("zone")) {
                    this.zone = parser.getAttributeValue(0);
                } else if (name.equalsIgnoreCase("game")) {
                    String gameCode = parser.getAttributeValue(null, "code");
                    this.networkEnvironment.gameCode = gameCode;
                    this.gameCode = gameCode;
                }
            }
            parser.next();
        }

        isLoaded = true;
        return isLoaded;
    }

    public void setNetworkEnvironment(net.zalvovan.m.platform.network.Environment environment) {
        this.networkEnvironment = environment;
    }

    public void setDashboardEnvironment(IDashboardEnvironment environment) {
        this.dashboardEnvironment = environment;
    }
}
