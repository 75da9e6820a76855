/*
 * Shows a fixed array of type labels as rows inflated from innov_type, each with an icon and a
 * click that opens WebViewActivity. Both the icon and the target URL are chosen by comparing the
 * label, ignoring case, with the text of string resources, so a label must equal one of those
 * texts to get a specific icon or URL. The statistics label gets its own icon and each of the
 * other recognized labels shares one icon. getItem returns null and getItemId 0, so only the
 * position into typeNames identifies a row.
 */
package net.callalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.activity.WebViewActivity;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class InnovationTypesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given, not copied; getCount and every row read this array directly.
     */
    private final String[] typeNames;
    private LayoutInflater mLayoutInflater;

    public InnovationTypesAdapter(Context context, String[] typeNames) {
        this.context = context;
        this.typeNames = typeNames;
        try {
            // If this fails the inflater stays null, and getView then logs and returns null for
            // every row.
            this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            LinearLayout typeView;

            // A new row is inflated with no parent for each call; convertView is not reused.
            typeView = (LinearLayout) mLayoutInflater.inflate(R.layout.innov_type,null);

            // set value into textview
            TextView textView = (TextView) typeView.findViewById(R.id.innovTxt);
            textView.setText(typeNames[position]);

            // set image based on selected text
            ImageView imageView = (ImageView) typeView.findViewById(R.id.innovImg);
            String typeName = typeNames[position];

            // Labels are compared with resource text at run time, so they follow the current
            // locale; for example a label equal to the statistics text in any case gets
            // ic_statistics.
            if (typeName.equalsIgnoreCase(context.getString(R.string.ideas))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.talents))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.inventions))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.projects))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.researchs))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.stories))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.problem_solving))) {
                imageView.setImageResource(R.drawable.ic_innov_type);
            }else if (typeName.equalsIgnoreCase(context.getString(R.string.statistics))) {
                // A label matching none of these keeps whatever image the innov_type layout
                // defines.
                imageView.setImageResource(R.drawable.ic_statistics);
            }


            typeView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // The label is read again at click time from typeNames using the bound
                    // position.
                    loadWebView(typeNames[position]);
                }
            });

            return typeView;

        } catch (Exception e) {
            Logger.error(e);
            // A row that failed to build is returned as null.
            return null;
        }
    }

    private void loadWebView(String type) {
        try {

            // open webview activity to display this views
            Intent i = new Intent(context, WebViewActivity.class);

            // When the label matches no case, the bundle has no "url" and the activity is still
            // started.
            Bundle b = new Bundle();
            
            //forward the user to the web view matching the selected type
            if (type.equalsIgnoreCase(context.getString(R.string.ideas))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationIdeas());
            }else if (type.equalsIgnoreCase(context.getString(R.string.talents))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationTalents());
            }else if (type.equalsIgnoreCase(context.getString(R.string.inventions))) {
                b.putString("url",WebViewAndRestUrls.getWebViewInnovationInventions());
            }else if (type.equalsIgnoreCase(context.getString(R.string.problem_solving))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationProblemSolving());
            }else if (type.equalsIgnoreCase(context.getString(R.string.researchs))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationResearch());
            }else if (type.equalsIgnoreCase(context.getString(R.string.stories))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationSuccessStories());
            }else if (type.equalsIgnoreCase(context.getString(R.string.projects))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationProjects());
            }else if (type.equalsIgnoreCase(context.getString(R.string.statistics))) {
                b.putString("url", WebViewAndRestUrls.getWebViewInnovationStatistics());
            }

            i.putExtras(b);
            // Started from the context given to the constructor.
            context.startActivity(i);
        } catch (Exception x) {
            Logger.error(x);
        }
    }



    @Override
    public int getCount() {
        int count = 0;
        try {
            // Row count is the array length; a null array throws here and the count stays 0.
            count = typeNames.length;
        } catch (Exception x) {
            Logger.error(x);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are identified by typeNames and the position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Every row has the same id, 0.
        return 0;
    }
}
