/*
 * Feeds a RecyclerView with catalog rows built from DBProduct items, each rendered either as a
 * product (name, price, unit, basket quantity) or as a category (coloured tile with a blurred
 * background image). onBindViewHolder passes the item and its position to ViewHolder.bind, which
 * resets the recycled views and then fills them for the item's type. Press state is shared across
 * the adapter through clickedPosition: the holders' touch handling sets and clears it and calls
 * notifyItemChanged, so the next bind draws the darkening views. The isBind flag, raised for the
 * length of a bind, makes updateProducts skip replacing the list. blurImageUri lets each holder
 * drop blur results that arrive after it has been rebound.
 */
package com.melnenia.ui.adapters.Register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melnenia.controller.BasketController;
import com.melnenia.models.Product;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Класс адаптера для страницы каталога товаров
 */
public class TCatalogAdapter extends RecyclerView.Adapter<TCatalogAdapter.ViewHolder> {

    /**
     * Items shown, indexed by adapter position. updateProducts replaces the whole list, and it may
     * be null, in which case getItemCount reports zero.
     */
    private List<DBProduct> products = new ArrayList<>();
    /**
     * Receives the position of a row whose press ended as a click.
     */
    private CatalogAdapterIntf intf;
    private Context context;

    private BasketController basketController;

    // Об этой переменной и заисимостях в {@link #bind()} и {@link #onClick()} чуть ниже
    private int clickedPosition = -1;
    // этот флаг определяет заблокирован или нет интерфейс
    boolean isBind = false;

    /**
     * One shared loader and one set of options serve every image request: images are cached in
     * memory and on disk and scaled to fit the target exactly.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    private int colorWhiteText;
    private int colorBlackText;

    private static int selectedPosition = 0;

    DecimalFormat weightFormatter = new DecimalFormat("#.###");

    /**
     * Callback for the hosting screen. onItemClicked gets the adapter position of the tapped row.
     */
    public interface CatalogAdapterIntf {
        void onItemClicked(int position);
    }

    /**
     * Конструктор
     * @param products лист товаров
     */
    public TCatalogAdapter(Context context, List<DBProduct> products, BasketController basketController,
                           CatalogAdapterIntf intf) {
        this.products = products;
        this.intf = intf;
        this.context = context;
        this.basketController = basketController;

        imageLoader = ImageLoader.getInstance();
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(0)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        colorWhiteText = ResourseUtils.getColor(context, R.color.white);
        colorBlackText = ResourseUtils.getColor(context, R.color.black_text);
    }

    /**
     * Метод обновляет список товаров в адаптере
     * @param products новый список товаров
     */
    public void updateProducts(List<DBProduct> products) {
        // Ignored while a bind is in progress, so the list is not swapped under a row that is
        // being rendered.
        if (isBind) return;

        selectedPosition = 0;
        this.products = products;
        // Full refresh, so every visible row is bound again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // создаём вью из макета
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_product_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder view, int position) {
        view.bind(products.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (products == null) return 0;
        return products.size();
    }

    public DBProduct getProduct(int position) {
        // Like List.get, this throws for a position outside the list.
        return products.get(position);
    }

    /**
     * Класс для хранения ViewHolder и для отрисовки и обработки событий вью
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivProductImage)
        ImageView ivProductImage;
        @BindView(R.id.ivBackBlur)
        ImageView ivBackBlur;
        @BindView(R.id.tvProductHeader)
        TextView tvProductHeader;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.flTransparentBack)
        FrameLayout flTransparentBack;
        @BindView(R.id.tvProductName)
        TextView tvProductName;
        @BindView(R.id.tvProductPrice)
        TextView tvProductPrice;
        @BindView(R.id.tvProductUnit)
        TextView tvProductUnit;
        @BindView(R.id.vBottomShadow)
        View vBottomShadow;
        @BindView(R.id.vTopShadow)
        View vTopShadow;
        @BindView(R.id.vFront)
        View vFront;
        @BindView(R.id.vBlurFront)
        View vBlurFront; // вью для тёмной прослойки, которая нужна только для категорий
        @BindView(R.id.vFrontShadow)
        View vFrontShadow; // вью для тени спереди при нажатии, если это товары
        @BindView(R.id.tvCategoryName)
        TextView tvCategoryName;
        @BindView(R.id.llProductInfo)
        LinearLayout llProductInfo;

        /**
         * Adapter position of the item last bound to this holder. It is compared with
         * clickedPosition to decide whether this row is the pressed one.
         */
        private int position;
        // Address of the category image the blurred background is currently expected for
        private String blurImageUri;
        View view;

        /**
         * Конструктор
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // Must run before any bind, because bind uses every field it fills.
            ButterKnife.bind(this, view);
            // This touch listener takes the place of a normal click listener. A press darkens the
            // row, a release fires the click, and a cancel only clears the press.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Does nothing if another row is already pressed, so only the first
                            // touched row is marked.
                            highlight();
                            break;
                        case MotionEvent.ACTION_UP:
                            // onClick must run before unhighlight. unhighlight resets
                            // clickedPosition to -1, after which onClick's check would fail and
                            // the click would be lost.
                            onClick(v);
                            unhighlight();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            unhighlight();
                            break;
                    }
                    // Consuming every event, including ACTION_DOWN, is what makes the view receive
                    // the later UP and CANCEL events. ACTION_MOVE is ignored, so dragging off the
                    // row keeps it pressed until UP or CANCEL arrives.
                    return true;
                }
            });
        }

        /**
         * Метод делает фон ImageView размытым
         */
        private void applyBlur() {
            ivBackBlur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself on its first call, so the blur runs once.
                    // Waiting for pre-draw means the view has been laid out and has the measured
                    // size that blur needs.
                    ivBackBlur.getViewTreeObserver().removeOnPreDrawListener(this);

                    ivBackBlur.buildDrawingCache();
                    Bitmap bmp = ivBackBlur.getDrawingCache();
                    blur(bmp, ivBackBlur);

                    return true;
                }
            });
        }

        /**
         * Метод размывает фон изображения
         * @param image изображение или его часть, которое будет размыто
         * @param targetView вью, которое отображает размытое изображение
         */
        private void blur(Bitmap image, View targetView) {
            // предварительно инициализируем bitmap, который будет использоваться в renderscript
            Bitmap bitmap = Bitmap.createBitmap(targetView.getMeasuredWidth(), targetView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);

            // а сейчас, заполняем bitmap нужной частью фона картинки
            Canvas canvas = new Canvas(bitmap);
            // Shifts the drawing by the view's offset in its parent, so the part of the image
            // behind targetView lands at the bitmap's origin. For example, with left 40 and top
            // 10, image pixel (40,10) ends up at (0,0).
            canvas.translate(-targetView.getLeft(), -targetView.getTop());
            canvas.drawBitmap(image, 0, 0, null);

            // создаём объект RenderScript
            RenderScript rsScript = RenderScript.create(context);
            // создаём объект Allocation, который будет использован для передаци данных
            // в renderscript скрипты. Данные передаваемые и возвращаемые находятся в
            // этом объекте
            final Allocation input = Allocation.createFromBitmap(rsScript, bitmap);
            // создаём скрипт, каторый будет обрабатывать данные
            // ScriptIntrinsicBlur - это renderscript процессор для размытия
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rsScript, input.getElement());
            // устанавливаем входной массив
            script.setInput(input);
            // радиус размытия
            float blurRadius = 25f;
            // ScriptIntrinsicBlur accepts radii above 0 up to 25, so 25 is the strongest blur it
            // allows.
            script.setRadius(blurRadius);
            // запускаем
            script.forEach(input);
            // копируем bitmap для отображения
            input.copyTo(bitmap);
            ((ImageView) targetView).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            // важно сделать очистку, потому что процесс занимает много памяти
            rsScript.destroy();
        }

        /**
         * Метод, который делает item темнее с помощью тени сверху
         */
        private void highlight() {
            // Only one row can be pressed at a time: a press is recorded only when none is held.
            // The row is then redrawn so bind shows the darkening views.
            if (clickedPosition < 0) {
                clickedPosition = position;
                notifyItemChanged(position);
            }
        }

        /**
         * Метод, который убирает эффект тёмной тени сверху
         */
        private void unhighlight() {
            // Only the row that recorded the press can clear it. Touches that end on other holders
            // leave the state unchanged.
            if (clickedPosition == position) {
                clickedPosition = -1;
                notifyItemChanged(position);
            }
        }

        @Override
        public void onClick(View v) {
            // Fires only for the row that highlight marked as pressed, and redraws that row after
            // the callback.
            if (clickedPosition == position){
                intf.onItemClicked(position);
                notifyItemChanged(position);
            }
        }

        /**
         * UI рендер объекта
         */
        public void bind(DBProduct product, int position) {

            // Stays true for the whole render, and updateProducts returns early while it is.
            isBind = true;

            this.position = position;

            // Holders are recycled, so everything a previous item may have set is reset before the
            // new item is applied. Clearing blurImageUri makes any blur load still pending for the
            // old item ignore its result.
            tvProductHeader.setText("");
            ivProductImage.setImageDrawable(null);
            ivBackBlur.setImageDrawable(null);
            blurImageUri = null;
            vBlurFront.setVisibility(View.GONE);

            // если изображение не задано - берём заголовок из первых двух букв названия продукта
            if (TextUtils.isEmpty(product.getImage())) {
                // Letters are used only for names longer than two characters: "Coffee" gives "Co",
                // while a two-letter name leaves the header empty. The name must be non-null here
                // and below.
                if (product.getName().length() > 2) {
                    tvProductHeader.setText(product.getName().substring(0,2));
                }
            }
            else {
                try {
                    // Starts an asynchronous load into ivProductImage. If starting the request
                    // throws, the row falls back to the two-letter header.
                    imageLoader.displayImage(product.getImage(), ivProductImage, displayImageOptions);
                } catch (Exception e) {
                    ivProductImage.setImageBitmap(null);
                    if (product.getName().length() > 2) {
                        tvProductHeader.setText(product.getName().substring(0, 2));
                    }
                }
            }

            // The pressed row swaps its bottom shadow for a top one and shows the vFront overlay,
            // and every other row shows the reverse.
            if (position == clickedPosition){
                vTopShadow.setVisibility(View.VISIBLE);
                vBottomShadow.setVisibility(View.GONE);

                vFront.setVisibility(View.VISIBLE);
            }
            else{
                vTopShadow.setVisibility(View.GONE);
                vBottomShadow.setVisibility(View.VISIBLE);

                vFront.setVisibility(View.GONE);
            }

            // Type 1 is rendered as a product, and any other value as a category.
            if (product.getType() == 1) { // товар
                llProductInfo.setVisibility(View.VISIBLE);
                tvCategoryName.setVisibility(View.GONE);
                vFrontShadow.setVisibility(View.VISIBLE);

                // Quantity of this product in the basket. The badge is shown only when it is above
                // zero.
                double productCount = basketController.getProductNum(product.getId());
                if (productCount > 0.0) {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(Utils.quantityFormat(productCount));
                }
                else {
                    tvCount.setVisibility(View.GONE);
                }

                // также в нашей картинке стоит фоновый цвет, который нужен, на случай когда в
                // картинке прозрачные пиксели, ну или просто не всё изображение заполнит её
                ivProductImage.setBackgroundColor(ResourseUtils.getColor(context, R.color.white));

                // Upper-cases only the first character, so "apple juice" becomes "Apple juice". An
                // empty name would make substring throw.
                tvProductName.setText(product.getName().substring(0, 1).toUpperCase() + product.getName().substring(1));
                ivBackBlur.setBackgroundColor(colorWhiteText);
                tvProductName.setTextColor(colorBlackText);

                // A price of zero or below shows no price text.
                if (product.getPrice() > 0) {
                    tvProductPrice.setText(String.format(Locale.US, "%s", Utils.priceFormat(product.getPrice())));
                }
                else {
                    tvProductPrice.setText("");
                }

                flTransparentBack.setBackgroundColor(colorWhiteText);

                tvProductUnit.setVisibility(View.VISIBLE);
                // The unit text is prefixed with a slash and formatted in the device locale.
                tvProductUnit.setText(String.format(Locale.getDefault(), "/%s", Product.getRussianUnits(context, product.getUnits())));
            } else { // категория
                llProductInfo.setVisibility(View.GONE);
                tvCategoryName.setVisibility(View.VISIBLE);
                vFrontShadow.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);

                // The category colour is stored as hex digits without '#', with a fixed fallback
                // when empty. It must be six digits, because "#55" is prepended below and
                // Color.parseColor throws on any other form.
                String hexColor = product.getColor();
                if (TextUtils.isEmpty(hexColor)) hexColor = "448aff";

                ivProductImage.setBackgroundColor(Color.parseColor("#" + hexColor));

                // у категорий показываем текст и много других параметров
                tvCategoryName.setText(product.getName().toUpperCase());
                // применяем фильтр к дополнительному изображению
                ivBackBlur.setBackgroundColor(Color.parseColor("#" + hexColor));
                // The final local records which uri this request was made for. At completion the
                // callback compares it with blurImageUri, and if the holder has since been rebound
                // to another item the two differ and the result is dropped.
                final String requestedUri = product.getImage();
                blurImageUri = requestedUri;
                try {
                    // loadImage only fetches the bitmap into the loader's caches and reports back.
                    // It sets no view, so the blurred image is applied in onLoadingComplete.
                    imageLoader.loadImage(product.getImage(), displayImageOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
                            // Also skipped when the context can no longer be used for Glide. Glide
                            // loads imageUri again with a radius-30 blur instead of using
                            // loadedImage.
                            if(Utils.isContextAvailable(context) && TextUtils.equals(requestedUri, blurImageUri)){
                                Glide.with(context).load(imageUri).transform(new BlurTransformation(30)).into(ivBackBlur);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                            Log.d("", "");
                        }
                    });

                    // The dark overlay is shown only after the request started without throwing.
                    // On failure it stays hidden from the reset at the top of bind.
                    vBlurFront.setVisibility(View.VISIBLE);
                }
                catch (Exception e) {
                    ivBackBlur.setImageBitmap(null);
                }
                tvCategoryName.setTextColor(colorWhiteText);
                // Prefixing alpha 55 gives a translucent form of the category colour. "#55" +
                // "448aff" gives "#55448aff", whose alpha 0x55 is 85 of 255, about a third opaque.
                flTransparentBack.setBackgroundColor(Color.parseColor("#55" + hexColor));

                // Categories show no price, so the unit label is hidden.
                tvProductUnit.setVisibility(View.GONE);
            }

            // разблоктруем интерфейс после рендера. Польвователь уже может что-то делать
            isBind = false;
        }
    }
}
