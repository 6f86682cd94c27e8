/*
 * Empty Fragment subclass that the services, settings and warehouse screens extend.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
