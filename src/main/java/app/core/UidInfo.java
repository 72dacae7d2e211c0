/*
 * Holds a uid with its name and package name, both empty by default, printable through toString.
 */
package app.core;

import androidx.annotation.NonNull;

public class UidInfo
{
	public int uid;
	public String uidName = "";
	public String uidNamePackage = "";
	
	@NonNull
	@Override
	public String toString()
	{
		return "UidInfo [m_uid=" + this.uid + ", m_uidName=" + this.uidName + ", m_uidNamePackage=" + this.uidNamePackage + "]";
	}
}
