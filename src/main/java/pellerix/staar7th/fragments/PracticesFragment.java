/*
 * Builds the practices tab: inflates the list layout, starts a GetPractices background task, and
 * fills the ListView only when the task's AsyncResponse callback delivers the practices. The names
 * list and the practices list are built in the same order, so a clicked row's position picks the
 * matching practice, whose token is passed to PracticeActivity.
 */
package pellerix.staar7th.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import pellerix.staar7th.PracticeActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.asyncs.GetPractices;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Practice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Practices tab: lists every practice and opens the chosen one in PracticeActivity.
 */
public class PracticesFragment extends Fragment {

    public PracticesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_practices, container, false);
        final ListView practicesLv = view.findViewById(R.id.practicesLv);

        new GetPractices(getActivity(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The output is cast without a check; anything other than a list of Practice fails
                // here or in the loop below.
                final List<Practice> practices = (List<Practice>) output;
                ArrayList<String> names = new ArrayList<>();
                for (Practice practice : practices) {
                    names.add(practice.getName());
                }
                practicesLv.setAdapter(new ArrayAdapter<>(practicesLv.getContext(), android.R.layout.simple_list_item_1, names));
                practicesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent intent = new Intent(v.getContext(), PracticeActivity.class);
                        // practices is final and captured by the listener, so position n always
                        // maps to the n-th practice shown.
                        intent.putExtra("token", practices.get(position).getToken());
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }, new JSONObject(), false).execute();
        // Returned right away; the list stays empty until the task's callback runs.
        return view;
    }
}
