/*
 * An empty class that exists only to carry @BindingBuildInfo.
 */
package session;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingMarker {
}
