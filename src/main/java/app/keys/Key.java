/*
 * Serializable settings for one key: its id, name, version, title and media path, its matching
 * options, one enable flag per button, and the paths to the content pages. A Key built with the
 * no-argument constructor keeps the declared defaults, so every button starts enabled. toString
 * prints every field in the same groups for logging.
 */
package app.keys;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Key implements Serializable {
	// basic info
	public Integer id;
	public String name;
	public int version;
	public String title;
	public String mediaPath;
	
	// options
	public boolean allowMisints = true;
	public boolean retainUncerts = true;
	public int matchingType = 0;
	
	// buttons
	public boolean enableAbout = true;
	public boolean enableBest = true;
	public boolean enableDifferences = true;
	public boolean enableGlossary = true;
	public boolean enableHistory = true;
	public boolean enableHowTo = true;
	public boolean enableReporting = true;
	public boolean enableSearch = true;
	public boolean enableTerms = true;
	public boolean enableTutorial = true;

	// paths
	public String aboutPath;
	public String glossaryPath;
	public String howToPath;
	public String termsPath;
	public String tutorialPath;
	
	public Key() { }

	
	// logger
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Key[");
		
		// basic info
		builder.append("id=" + id);
		builder.append(",name=" + name);
		builder.append(",version=" + version);
		builder.append(",title=" + title);
		builder.append(",mediaPath=" + mediaPath);

		// options
		builder.append(",allowMisints=" + allowMisints);
		builder.append(",retainUncerts=" + retainUncerts);
		builder.append(",matchingType=" + matchingType);

		// buttons
		builder.append(",enableAbout=" + enableAbout);
		builder.append(",enableBest=" + enableBest);
		builder.append(",enableDifferences=" + enableDifferences);
		builder.append(",enableGlossary=" + enableGlossary);
		builder.append(",enableHowTo=" + enableHowTo);
		builder.append(",enableHistory=" + enableHistory);
		builder.append(",enableReporting=" + enableReporting);
		builder.append(",enableSearch=" + enableSearch);
		builder.append(",enableTerms=" + enableTerms);
		builder.append(",enableTutorial=" + enableTutorial);

		// paths
		builder.append(",aboutPath=" + aboutPath);
		builder.append(",glossaryPath=" + glossaryPath);
		builder.append(",howToPath=" + howToPath);
		builder.append(",termsPath=" + termsPath);
		builder.append(",tutorialPath=" + tutorialPath);
		// Key has no welcomePath field, so this entry is a fixed literal that always prints null.
		builder.append(",welcomePath=null");
		
		return builder.append("]").toString();
	}
	
}
