/*
 * Empty class with no fields or methods; instances carry no data.
 */
package app.xml;

public class ConfigHolder {

}
