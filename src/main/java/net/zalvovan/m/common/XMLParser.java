package net.zalvovan.m.common;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XML text into a tree of {@link Element}s: one element per tag, holding its children
 * and its text.
 */
public class XMLParser {

	public static class Element {
		private String key;
		private String value = "";
		private List<Element> items = new ArrayList<Element>();

		public Element(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public int getItemSize() {
			return items.size();
		}

		public Iterable<Element> getItemList() {
			return items;
		}

		/** The first element below this one, at any depth, with the given key; null if none. */
		public Element search(String childKey) {
			for (Element item : items) {
				if (item.key.equals(childKey)) {
					return item;
				}
				Element found = item.search(childKey);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}

	/** Returns the root element of the text, or null when the text is not well-formed XML. */
	public static Element parse(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			List<Element> stack = new ArrayList<Element>();
			Element root = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Element element = new Element(parser.getName());
					if (stack.isEmpty()) {
						root = element;
					} else {
						stack.get(stack.size() - 1).items.add(element);
					}
					stack.add(element);
				} else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
					Element current = stack.get(stack.size() - 1);
					current.value += parser.getText().trim();
				} else if (event == XmlPullParser.END_TAG) {
					stack.remove(stack.size() - 1);
				}
			}
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
