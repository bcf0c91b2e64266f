package hn.com.go.android.utils;

import android.content.Context;

import com.renvezo.R;

import hn.com.go.android.AppVariables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelpers {
	private static Pattern idCompletePattern;
    private static Pattern bodyLinksPattern;
    private static Pattern bodyExternalLinksPattern;

	/**
	 * Captitalize the first letter of a string
	 * @param s		The string
	 * @return		A Capitalize string
	 */
	public static String capitalize(String s) {
	    // An empty or null string throws.
	    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
	
	
	/**
	 * Improves the Subtitle line spacing
	 *
	 * @param htmlBody	Body of the Article
	 * @return			A string with the Subtitle with less spaces between lines
	 */
	public static String fixSubtitleSpacing(String htmlBody) {
        // Collapses any run of two or more newlines into one.
        return htmlBody.replaceAll("\\n{2,}", "\n");
	}

    /**
     * Improves the body line spacing
     *
     * @param htmlBody	Body of the Article
     * @return			A string with the body with more spaces between lines
     */
    public static String improveLineSpacing(String htmlBody) {
        // Steps in order: double lone newlines, collapse whitespace-only lines, break before a
        // capital, ¿ or ¡ that follows a lowercase letter, and break around quotes and periods.
        // Breaks added by later steps are single. For example, "holaMundo" becomes "hola\nMundo".
        return htmlBody.replaceAll("(?<!\\n)(\\n)(?!\\n)","\n\n")
                .replaceAll("\\n\\s+\\n", "\n\n")
                .replaceAll("(?<=[a-z])([A-Z\u00BF\u00A1])", "\n$1")
                .replaceAll("(?<=\\w|[?!:])\"(?=\\w|[\u00BF\u00A1])", "\n\n\"")
                .replaceAll("(?<=[A-Z0-9])\\.(?!\\s|[.,]|$|[A-Z0-9]*+[^a-z])", ".\n\n")
                .replaceAll("(?<=[^A-Z0-9])\\.(?!\\s|[.,]|$|[a-z])", ".\n\n");
    }


    /**
     * Modifies the given raw Body of the Article with embedded styles
     *
     * @param htmlBody  String with the Body of the Article
     * @return          String with the Body of the Article with modifications
     */
    public static String simplifyHTMLBody(String htmlBody) {
        //Simplify non-external images
        htmlBody = htmlBody.replaceAll("(<p[^>]*?>\\s*?)?<img.+?(src=\".+?\").*?/>(\\s*?</.*?p>)?", "<img $2 />");

        //Fix to avoid paragraph after images
        htmlBody = htmlBody.replaceAll("(<img[^>]*?>\\s*)<p[^>]*>(.*?)</p>", "$1<br />$2");

        //Make protocol-relative Instagram script URLs absolute
        htmlBody = htmlBody.replace("//platform.instagram.com/en_US/embeds.js", "https://platform.instagram.com/en_US/embeds.js");
        htmlBody = htmlBody.replace("//www.instagram.com/embed.js", "https://www.instagram.com/embed.js");

        //Remove headings and just show them as strong tags
        htmlBody = htmlBody.replaceAll("(<br\\s*/>\\s*)*?<h[2-6][^>]*?>(.*?)</h[2-6]>\\s*?(<br\\s*/>\\s*)*?", "<strong>$2</strong><br />");

        //Process external links if no tweet is detected
        if (!htmlBody.contains("<blockquote class=\"twitter-tweet\"")) {
            // When a tweet blockquote is present, external links are left unchanged.
            htmlBody = parseExternalLinks(htmlBody);
        }

        return htmlBody;
    }

	
    /**
     * Fix the ID of a story if it's from DataFactory
     *
     * @param storyID   The ID of the story
     * @return          A valid DataFactory ID or the same ID if it's invalid
     */
	public static String fixDataFactoryID(String storyID) {
		String fixedID = storyID;
		// Returns group 3 of the last match, or the input unchanged when nothing matches. For
		// example, "ab-cd-ef" gives "ef".
		idCompletePattern = Pattern.compile("((?:[a-z][a-z]+)).*?((?:[a-z][a-z]+)).*?((?:[a-z][a-z]+))");
		Matcher matchedPattern = idCompletePattern.matcher(storyID);
		while(matchedPattern.find()){
			fixedID = matchedPattern.group(3);
		}
		
		return fixedID;
	}
	
    /**
     * Parses the raw body of a story to change the links for links that can be parsed by the app
     *
     * @param bodyHTML  String with the raw body
     * @param extraQ    String appended to every parsed link
     * @return          String with the parsed body
     */
	public static String parseRawStoryBody(String bodyHTML, String extraQ) {
        Context appContext = AppVariables.getAppContext();

        //Compile only once to allow caching
        if (bodyLinksPattern == null) {
            // Compiled once with the site domain as it is at the first call. Group 1 is the full
            // URL, group 2 the folders and group 3 the leading digits before the dash.
            bodyLinksPattern = Pattern.compile("(?<=<a).*?href=['\"](https?://" + Pattern.quote(appContext.getString(R.string.site_domain))+"/((?:\\w+/)*?)(\\d+)-[^'\"]+).*?(?=</a>)");
        }
        Matcher matchedPattern = bodyLinksPattern.matcher(bodyHTML);
        String originalURL, storyID, parsedURL;

        while(matchedPattern.find()){
            originalURL    = matchedPattern.group(1);
            storyID        = matchedPattern.group(3);

            // Only a folder part that is exactly "fotogalerias/" picks the photo schema. Nested
            // folders do not.
            String prefix = matchedPattern.group(2).equals("fotogalerias/") ?
                    appContext.getString(R.string.internal_link_schema_photo)
                    : appContext.getString(R.string.internal_link_schema);
            parsedURL  = prefix + "://open/" + storyID;
            parsedURL += "/"+ extraQ;

            try {
                String galleryName;
                
                //Add this category to the URL
                galleryName = matchedPattern.group(2).split("/")[0];
                parsedURL += "/"+ galleryName;

            } catch (IllegalStateException ise) { }

            // Replaces every occurrence of that URL in the body. The matcher keeps scanning the
            // text as it was before the change.
            bodyHTML = bodyHTML.replace(originalURL, parsedURL);
        }

        return bodyHTML;
	}

    public static String parseExternalLinks(String bodyHTML) {
        if (bodyExternalLinksPattern == null) {
            // Group 1 is the quoted href value, group 2 the URL inside the quotes and group 5 the
            // host.
            bodyExternalLinksPattern = Pattern.compile("(?<=<a).*?href=+(\"+(((http[s]?|ftp[s]):\\/\\/)?([^:\\/\\s]+)(:[0-9]+)?((?:\\/\\w+)*\\/)([\\w\\-\\.]+[^#?\\s]+)([^#\\s]*))+\")");
        }
        Context appContext = AppVariables.getAppContext();
        //Find if there are external links
        Matcher matchedPattern = bodyExternalLinksPattern.matcher(bodyHTML);
        String originalURL;
        String linkURL;
        String customURL;
        String linkHost;

        while(matchedPattern.find()){
            originalURL    = matchedPattern.group(1);
            linkURL        = matchedPattern.group(2);
            linkHost = matchedPattern.group(5);

            //If the host of the URL is Instagram don't process it.
            if (!linkHost.equals("www.instagram.com")) {
                // Quotes are added back because group 1 included them.
                customURL  = "\""+ appContext.getString(R.string.external_link_schema)+"://open/" + linkURL + "\"";
                bodyHTML = bodyHTML.replace(originalURL, customURL);
            }
        }

        return bodyHTML;
    }
}
