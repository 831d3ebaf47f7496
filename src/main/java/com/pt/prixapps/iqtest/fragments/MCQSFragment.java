/*
 * Shows the description screen of a test sub-category, with its name, question count and time
 * limit, and leads either to its instructions or to the test. onCreate walks every question and
 * option and starts a Glide load for each image URL that CacheImagesUtil has no saved file for,
 * handing each to MainMenuFragment.CustomTarget along with its URL. onViewCreated sets up the
 * MainActivity toolbars and back button. initializer binds the views and the two click handlers,
 * both of which swap fragments into R.id.rlFragment through replaceFragment.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class MCQSFragment extends Fragment {

    Context context;
    TextView tvName, tvTotalQuestions, tvDiscription,tvInstruction;
    Button btStart;
    SubCategoryDetail subCategoryDetail;
    public static final String TAG = MCQSFragment.class.getSimpleName();
    Button backBtn;
    SessionManager sessionManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is already set here because onAttach runs before onCreate.
        sessionManager =new SessionManager(context);
        Bundle args = getArguments();
        subCategoryDetail = (SubCategoryDetail) args.getSerializable("subCategoryDetail");
        /* caching questions images
         * get all questions and options images url and caching through the glide.
         *  */
        ArrayList<Question> questions = subCategoryDetail.getQuestions();
        // Each question image and each option image is checked on its own, and only those with no
        // saved file path start a load. For 10 questions with 4 options each, up to 50 loads can
        // start here.
        for(int i=0;i<questions.size();i++){
            String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,questions.get(i).getImage());
            if(filePath.isEmpty()){
                Glide.with(context).load(questions.get(i).getImage())
                        .into(new MainMenuFragment.CustomTarget(context,questions.get(i).getImage()));
            }

            ArrayList<Option> options = questions.get(i).getOptions();

            for(int j=0;j<options.size();j++){

                String filePathFromOption = CacheImagesUtil.getSavedServiceImageFilePath(context,options.get(j).getImageOption());
                if(filePathFromOption.isEmpty()){
                    Glide.with(context).load(options.get(j).getImageOption())
                            .into(new MainMenuFragment.CustomTarget(context,options.get(j).getImageOption()));
                }

            }

        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializer(view);
        ((MainActivity)getActivity()).backBtn.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).mainTool.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).testPlayTool.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(R.string.test_description);
        // setting the button action
        backBtn = getActivity().findViewById(R.id.btnBack);
        // The back button belongs to the activity's toolbar and forwards to the activity's normal
        // back handling.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mcqs, container, false);

    }

    public void initializer(View view) {
        // initialize all the text views inside the view.
        tvName = view.findViewById(R.id.tvName);
        tvTotalQuestions = view.findViewById(R.id.tvTotalQuestions);
        tvDiscription = view.findViewById(R.id.tvDiscription);
        btStart = view.findViewById(R.id.btStart);
        tvInstruction = view.findViewById(R.id.tvInstruction);

        // initialize the data to the views.
        tvName.setText(subCategoryDetail.getName());
        // The count is the size of the question list, and the time value is shown as stored,
        // labelled as minutes.
        tvTotalQuestions.setText("Number of questions: " + String.valueOf(subCategoryDetail.getQuestions().size()));
        tvDiscription.setText("You have " + subCategoryDetail.getTime() + " minutes to finish the test.");
        tvInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                replaceFragment(new InstructionFragment(), InstructionFragment.TAG, bundle);
            }
        });


        // Order matters here. The top back-stack entry is popped before the TestFragment
        // transaction is queued, and "<name> Tried" is written to SessionManager as soon as the
        // test starts.
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                removeFragment();
                sessionManager.setStringValue(subCategoryDetail.getName()+" Tried","Tried");
                replaceFragment(new TestFragment(),TestFragment.TAG,bundle);

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Replaces whatever R.id.rlFragment holds and pushes a back-stack entry named by fragTAG, so
     * Back returns to the previous screen; the commit is applied asynchronously.
     */
    public void replaceFragment(Fragment fragment, String fragTAG, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.rlFragment, fragment, fragTAG);
        trans.addToBackStack(fragTAG);
        trans.commit();


    }
    public void removeFragment(){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        MCQSFragment myFrag = new MCQSFragment();
        trans.remove(myFrag);
        trans.commit();
        // popBackStack is queued like the commit above it, so the top back-stack entry is popped
        // before the caller's following TestFragment transaction is applied.
        manager.popBackStack();

    }
}
