/*
 * Base fragment whose only setting is the camera options layout.
 */
package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

public class CameraOptionsFragment extends BaseFragment {
  public CameraOptionsFragment() {
    fragment_name = R.layout.fragment_camera_options;
  }
}
