/*
 * Fragment that shows one image file and an edit button while reporting each lifecycle step to the
 * IMQA performance agent. onCreate reads the image path from the fragment arguments, and
 * onCreateView, which the framework calls after onCreate, decodes that file into the ImageView.
 * onCreate, onCreateView, onStart and onResume each wrap their work in startFragmentRender and
 * endFragmentRender with a name derived from the class name, so the agent gets a start and an end
 * for every step. The edit click listener receives this fragment, and the static getCallback
 * exposes the private callback set through setCallback.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class ImageFragment extends Fragment {

    private String imagePath;
    private ItemActionListener callback;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).startFragmentRender(getClass().getName().replaceAll(GitpleWebAppInterface.decodeXorString(""), JsonHelper.decodeLiteral("")), GitpleWebAppInterface.decodeXorString(""));
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        ImageView imageView = view.findViewById(R.id.iv_image);
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leaves the ImageView without a bitmap instead of throwing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        view.findViewById(R.id.image_edit).setOnClickListener(new ImageEditClickListener(this));
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).endFragmentRender(getClass().getName().replaceAll(JsonHelper.decodeLiteral(""), GitpleWebAppInterface.decodeXorString("")), JsonHelper.decodeLiteral(""));
        return view;
    }

    public void setCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).startFragmentRender(getClass().getName().replaceAll(JsonHelper.decodeLiteral(""), GitpleWebAppInterface.decodeXorString("")), JsonHelper.decodeLiteral(""));
        super.onCreate(savedInstanceState);
        // Arguments must be supplied when the fragment is created, because a null from
        // getArguments() would throw here. The path has to be read in this step since onCreateView
        // uses it afterwards.
        imagePath = getArguments().getString(GitpleWebAppInterface.decodeXorString(""));
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).endFragmentRender(getClass().getName().replaceAll(JsonHelper.decodeLiteral(""), GitpleWebAppInterface.decodeXorString("")), JsonHelper.decodeLiteral(""));

    }

    /**
     * Static accessor that lets code outside the fragment read the private callback; it stays null
     * until setCallback is called.
     */
    public static ItemActionListener getCallback(ImageFragment imageFragment) {
        return imageFragment.callback;
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).startFragmentRender(getClass().getName().replaceAll(JsonHelper.decodeLiteral(""), GitpleWebAppInterface.decodeXorString("")), JsonHelper.decodeLiteral(""));
        super.onResume();
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).endFragmentRender(getClass().getName().replaceAll(GitpleWebAppInterface.decodeXorString(""), JsonHelper.decodeLiteral("")), GitpleWebAppInterface.decodeXorString(""));
    }

    @Override
    public void onStart() {
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).startFragmentRender(getClass().getName().replaceAll(JsonHelper.decodeLiteral(""), GitpleWebAppInterface.decodeXorString("")), JsonHelper.decodeLiteral(""));
        super.onStart();
        IMQAMpmAgent.getInstance().setActivityContext(getContext()).endFragmentRender(getClass().getName().replaceAll(GitpleWebAppInterface.decodeXorString(""), JsonHelper.decodeLiteral("")), GitpleWebAppInterface.decodeXorString(""));
    }
}
