// provisional: owned by issue 14
package ccc71.st.cpu;

import lib3c.ui.settings.lib3c_ui_settings;

public class settings extends lib3c_ui_settings {
}
