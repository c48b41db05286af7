/*
 * Fetches a theme list as JSON and shows it in a vertical list. Tapping a theme stores its image,
 * link and name in Glob static fields. If a PNG named after the theme already exists in
 * FileUti.themeFolder, the screen just closes; otherwise it opens bdayThemeDownloadFullActivity
 * and then closes. The static blogs list is both the adapter's data and the lookup for taps, so it
 * is cleared on each creation before the new request fills it.
 */
package garnotix.newyear.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.Blog;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.RecyclerItemClickListener;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.a_adapter.bdayThemeDownloadAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bdayThemeDownloadActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen; its indexes match the list positions used in the tap
     * handler.
     */
    public static ArrayList<Blog> blogs = new ArrayList<>();

    private RecyclerView downloadList;
    private RequestQueue requestQueue;
    private bdayThemeDownloadAdapter downloadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.theme_download);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.downloadList = findViewById(R.id.downloadlist);

        downloadList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Without this, a second visit would append the fetched themes to those from the first.
        if (blogs.size() != 0) {
            blogs.clear();
        }

        // The URL comes from CipherClient. Volley runs the request in the background and delivers
        // the answer to onResponse, where the list is filled.
        loadThemes(CipherClient.themeurl());
        downloadList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Glob.imageUrl = blogs.get(position).getImage();
                Glob.downloadUrl = blogs.get(position).getLink();
                Glob.fileName = blogs.get(position).getCategory();
                // The theme's name is used as the PNG file name; both branches close this screen.
                if (new File(FileUti.themeFolder + "/" + Glob.fileName + ".png").exists()) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), bdayThemeDownloadFullActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }));
    }
    private void loadThemes(final String url) {
        // A new queue is made per call, and onDestroy cancels and stops it.
        requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);

                                // Each entry needs name, thumb_image, banner_image and image. A
                                // missing key throws JSONException, which skips setting the
                                // adapter, so the list stays empty although entries read before it
                                // remain in blogs.
                                JSONArray cats = obj.getJSONArray("data");

                                //traversing through all the object
                                for (int i = 0; i < cats.length(); i++) {
                                    JSONObject cat = cats.getJSONObject(i);

                                    //Creating a blog object and giving it cat values
                                    Blog blog = new Blog();
                                    blog.setCategory(cat.getString("name"));
                                    blog.setImage(cat.getString("thumb_image"));
                                    blog.setContent(cat.getString("banner_image"));
                                    blog.setLink(cat.getString("image"));

                                    //adding the blog to category list
                                    blogs.add(blog);
                                }

                                //creating custom adapter object
                            downloadAdapter = new bdayThemeDownloadAdapter(blogs,getApplicationContext(),bdayThemeDownloadActivity.this);
                                //adding the adapter to the recycler view
                            downloadList.setAdapter(downloadAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // The tag is what lets onDestroy cancel this request through cancelAll(this).
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /** An answer still on its way is dropped with this screen, and the queue's threads end. */
    @Override
    protected void onDestroy() {
        requestQueue.cancelAll(this);
        requestQueue.stop();
        super.onDestroy();
    }
}
