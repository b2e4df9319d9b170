/*
 * Shows a fixed layout and nothing more: onCreateView inflates R.layout.fragment_mock, and the
 * fragment keeps no state and handles no events.
 */
package com.evrovan.bizdev.jordan.page.mock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;

public class MockFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the container supply layout parameters without attaching the view,
        // because the fragment manager attaches the returned root itself.
        View root =  inflater.inflate(R.layout.fragment_mock, container, false);
        return root;
    }
}
