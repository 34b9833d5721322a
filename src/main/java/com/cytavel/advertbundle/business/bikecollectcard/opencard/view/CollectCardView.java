/*
 * Shows one card image, sized to the screen width, with a count badge when several cards are held.
 * setCardInfo stores a list and a fallback image url, then redraws. With entries, the first card's
 * picture is loaded; otherwise the fallback url is loaded, or a bundled drawable is shown when
 * that url is empty too.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.imageloader.constant.Config;

import java.util.ArrayList;

/**
 * 展示卡片图片及卡片数量的View
 */

public class CollectCardView extends LinearLayout{

    /**
     * The first entry supplies the picture and the size supplies the badge count; a null list and
     * an empty list take the same path.
     */
    private ArrayList<CardInfo> cardInfos;
    private ImageView cardImgView;
    private TextView countTxtView;
    private View countLltView;
    private String defaultUrl;

    public CollectCardView(Context context) {
        this(context, null);
    }

    public CollectCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.ad_view_collect_card, this);

        cardImgView = findViewById(cn.com.zrent.app.R.id.view_card_img);

        countTxtView = findViewById(cn.com.zrent.app.R.id.view_card_count);
        countLltView = findViewById(cn.com.zrent.app.R.id.view_card_count_llt);

        // 按屏幕宽度(dp)调整卡片图片尺寸
        float w = getResources().getDisplayMetrics().widthPixels;
        float dw = w / getResources().getDisplayMetrics().density;

        // Three size bands on the screen width in dp: below 360, below 400, and the rest. For
        // example, a 1080-pixel screen at density 3.0 is 360 dp, so it takes the middle band and
        // the padding_30 size.
        if (dw < 360){

            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_20);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_20);
        }
        else if (dw < 400){

            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_30);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_30);
        }
        else{

            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_40);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_40);
        }
    }

    private void initData() {

        if (cardInfos != null && !cardInfos.isEmpty()){

            int count = cardInfos.size();

            // The count badge is only made visible for two or more cards. With one card it is
            // hidden.
            if (count > 1){

                // With three cards the badge reads 3.
                countTxtView.setText(String.valueOf(count));
                countLltView.setVisibility(VISIBLE);
            }
            else{
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so the card
                // stays in place whether one or several cards are held.
                countLltView.setVisibility(INVISIBLE);
            }

            // Only the first card's picture is shown; when its url is empty the image view keeps
            // whatever it showed before.
            String url = cardInfos.get(0).getCardPicture();

            if (!TextUtils.isEmpty(url)){

                ImageLoaderManager.Companion.display(
                        ImageStrategy.create(0)
                                .scaleType(Config.SCALE.FIT_CENTER)
                                .load(url),
                        cardImgView);
            }
        }

        else{

            countLltView.setVisibility(INVISIBLE);

            if (!TextUtils.isEmpty(defaultUrl)){

                ImageLoaderManager.Companion.display(
                        ImageStrategy.create(0)
                                .scaleType(Config.SCALE.FIT_CENTER)
                                .load(defaultUrl),
                        cardImgView);
            }
            else{
                // Bundled drawable used when there is neither a card nor a fallback url.
                cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_x_card);
            }
        }
    }

    /**
     * Can be called again at any time; each call replaces both values and redraws from them.
     */
    public void setCardInfo(ArrayList<CardInfo> cardInfos, String defaultUrl){

        this.cardInfos = cardInfos;
        this.defaultUrl = defaultUrl;
        initData();
    }
}
