/*
 * Manages a row of three picture cells holding up to three images the user picked, with uris kept
 * in the same order as the filled cells. A cell counts as free when it is INVISIBLE and its delete
 * mark is GONE. placeBitmap fills the first free cell. Tapping a filled cell removes its entry,
 * shifts the later images one cell left, and lets updateCells clear and hide what is left over.
 * Picking goes through the hosting Activity with ACTION_GET_CONTENT. handleActivityResult then
 * decodes a downsampled bitmap before it stores the URI.
 */
package com.jb.zerosms.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.util.io.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class AddPictureView extends LinearLayout implements View.OnClickListener {
    private FrameLayout cell1Layout;
    private ImageView image1;
    private ImageView delete1;
    private FrameLayout cell2Layout;
    private ImageView image2;
    private ImageView delete2;
    private FrameLayout cell3Layout;
    private ImageView image3;
    private ImageView delete3;
    /**
     * Holds at most three entries; index i belongs to cell i+1, and only URIs whose bitmap decoded
     * are added.
     */
    private ArrayList uris = new ArrayList(3);

    public AddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children directly into this view.
        inflate(context, R.layout.add_picture_view, this);
        initViews(context);
    }

    private void initViews(Context context) {
        cell1Layout = (FrameLayout)findViewById(R.id.cell1);
        image1 = (ImageView)cell1Layout.findViewById(R.id.image);
        delete1 = (ImageView)cell1Layout.findViewById(R.id.delete);
        delete1.setVisibility(View.GONE);
        // INVISIBLE keeps the empty cell's space so the row does not reflow. An INVISIBLE cell
        // whose delete mark is GONE is the free-cell marker that placeBitmap looks for.
        cell1Layout.setVisibility(View.INVISIBLE);
        cell1Layout.setOnClickListener(this);

        cell2Layout = (FrameLayout)findViewById(R.id.cell2);
        image2 = (ImageView)cell2Layout.findViewById(R.id.image);
        delete2 = (ImageView)cell2Layout.findViewById(R.id.delete);
        delete2.setVisibility(View.GONE);
        cell2Layout.setVisibility(View.INVISIBLE);
        cell2Layout.setOnClickListener(this);

        cell3Layout = (FrameLayout)findViewById(R.id.cell3);
        image3 = (ImageView)cell3Layout.findViewById(R.id.image);
        delete3 = (ImageView)cell3Layout.findViewById(R.id.delete);
        delete3.setVisibility(View.GONE);
        cell3Layout.setVisibility(View.INVISIBLE);
        cell3Layout.setOnClickListener(this);
    }

    public void addPicture() {
        pickImage();
    }

    @Override
    public void onClick(View view) {
        if (view == cell1Layout) {
            // A visible delete mark means the cell is filled, so a tap removes that picture
            // instead of picking a new one.
            if (delete1.getVisibility() == View.GONE) {
                pickImage();
            } else {
                // Later images slide one cell left. With A, B, C shown, tapping cell 1 leaves B,
                // C, C on screen, hides delete3, and removes A from uris to give [B, C];
                // updateCells then clears cell 3.
                image1.setImageDrawable(image2.getDrawable());
                image2.setImageDrawable(image3.getDrawable());
                // The delete mark of the last filled cell is hidden, because after the shift that
                // cell is the one left empty.
                if (uris.size() == 1) {
                    delete1.setVisibility(View.GONE);
                } else if (uris.size() == 2) {
                    delete2.setVisibility(View.GONE);
                } else if (uris.size() == 3) {
                    delete3.setVisibility(View.GONE);
                }
                uris.remove(0);
                updateCells();
            }
        } else if (view == cell2Layout) {
            if (delete2.getVisibility() == View.GONE) {
                pickImage();
            } else {
                image2.setImageDrawable(image3.getDrawable());
                if (uris.size() == 2) {
                    delete2.setVisibility(View.GONE);
                } else if (uris.size() == 3) {
                    delete3.setVisibility(View.GONE);
                }
                // Removing by index keeps uris aligned with the shifted images.
                uris.remove(1);
                updateCells();
            }
        } else if (view == cell3Layout) {
            if (delete3.getVisibility() == View.GONE) {
                pickImage();
            } else {
                if (uris.size() == 3) {
                    delete3.setVisibility(View.GONE);
                }
                uris.remove(2);
                updateCells();
            }
        }
    }

    private void pickImage() {
        final Activity activity = (Activity)getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // The request code must match the check in handleActivityResult. The hosting Activity has to
            // forward its result there, and getContext() must be an Activity or the cast fails.
            activity.startActivityForResult(intent, FeedbackActivity.REQUEST_SELECT_PICTURE);
        } catch (ActivityNotFoundException e) {
            // Shown when no app on the device answers the GET_CONTENT intent.
            Toast.makeText(activity, R.string.graffito_toast_no_gallery, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears every image past uris.size(), then hides each cell whose image is null and hides its
     * delete mark too. With size 3 the first block clears nothing.
     */
    private void updateCells() {
        // 清空掉没用上的cell
        if (uris.size() == 1) {
            image2.setImageDrawable(null);
            image3.setImageDrawable(null);
        } else if (uris.size() == 2) {
            image3.setImageDrawable(null);
        } else if (uris.size() == 0) {
            image1.setImageDrawable(null);
            image2.setImageDrawable(null);
            image3.setImageDrawable(null);
        }

        // 更新cell显隐状态
        if (image1.getDrawable() == null) {
            cell1Layout.setVisibility(View.INVISIBLE);
            delete1.setVisibility(View.GONE);
        }
        if (image2.getDrawable() == null) {
            cell2Layout.setVisibility(View.INVISIBLE);
            delete2.setVisibility(View.GONE);
        }
        if (image3.getDrawable() == null) {
            cell3Layout.setVisibility(View.INVISIBLE);
            delete3.setVisibility(View.GONE);
        }
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and empty results all return silently, with no
        // toast.
        if (requestCode != FeedbackActivity.REQUEST_SELECT_PICTURE) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // With all three cells filled there is no cell to show it, so the picture is not kept.
        final Uri uri = data.getData();
        if (uri == null || uris.size() >= 3) {
            return;
        }

        // The URI is stored only when decoding works; a failed load shows a toast and leaves uris
        // and the cells unchanged.
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            uris.add(uri);
            placeBitmap(bitmap);
        } else {
            Toast.makeText(getContext(), R.string.add_picture_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void addPictureFromUri(ArrayList uris) {
        // Null entries, and any beyond the three cells, are skipped. Each remaining URI is loaded
        // and placed the same way as a picked one.
        for(Uri uri : (ArrayList<Uri>) uris) {
            if(uri == null || this.uris.size() >= 3){
                continue;
            }
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null) {
                this.uris.add(uri);
                placeBitmap(bitmap);
            } else {
                Toast.makeText(getContext(), R.string.add_picture_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void placeBitmap(Bitmap bitmap) {
        // Checks cells in the order 1, 2, 3 and fills the first free one. When none is free the
        // bitmap is dropped, which is why both callers first check for fewer than three URIs.
        if (cell1Layout.getVisibility() == View.INVISIBLE
                && delete1.getVisibility() == View.GONE) {
            cell1Layout.setVisibility(View.VISIBLE);
            delete1.setVisibility(View.VISIBLE);
            image1.setImageBitmap(bitmap);
        } else if (cell2Layout.getVisibility() == View.INVISIBLE
                && delete2.getVisibility() == View.GONE) {
            cell2Layout.setVisibility(View.VISIBLE);
            delete2.setVisibility(View.VISIBLE);
            image2.setImageBitmap(bitmap);
        } else if (cell3Layout.getVisibility() == View.INVISIBLE
                && delete3.getVisibility() == View.GONE) {
            cell3Layout.setVisibility(View.VISIBLE);
            image3.setImageBitmap(bitmap);
            delete3.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            final ContentResolver cr = getContext().getContentResolver();
            in = cr.openInputStream(uri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, about one sixteenth of the pixels: a 4000x3000
            // photo comes out at 1000x750.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether decoding succeeded or not, so the stream is never left open.
            IoUtils.closeQuietly(in);
        }
        return bitmap;
    }

    /**
     * Returns the live field, not a copy, so a caller that changes the list also changes what this
     * view tracks.
     */
    public ArrayList getUris() {
        return uris;
    }
}
