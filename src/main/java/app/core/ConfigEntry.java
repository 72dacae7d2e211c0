/*
 * Holds a configuration entry whose equality compares only name and id, ignoring path.
 */
package app.core;

public class ConfigEntry {

	public String path;
	public String name;
	public int id;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ConfigEntry)) return false;

		ConfigEntry entry = (ConfigEntry) o;

		return (this.name.equals(entry.name) && (this.id == entry.id));
	}
}
