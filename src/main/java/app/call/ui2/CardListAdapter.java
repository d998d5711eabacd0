/*
 * Feeds a recycling pager with one page per saved card and, while there are fewer than three
 * cards, one trailing page with an add button. Card pages show a background chosen by position and
 * a two-line label made of the name and the number. The add page forwards its tap to
 * CardCallback.onAddCard. getViewType maps positions inside cards to type 0 and the rest to type
 * 1, and createViewHolder and bindViewHolder pick the holder from that type.
 */
package app.call.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.ArrayList;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.Drawables;
import app.res.StringRes;
import recycler.RecyclingPagerAdapter;

public class CardListAdapter extends RecyclingPagerAdapter {
    public interface CardCallback {
        void onAddCard();
    }

    public class CardItemHolder extends ViewHolder {
        public final ImageView cardImage;
        public final TextView cardText;

        /**
         * Set by each bind to the card at the bound position.
         */
        public Params cardData;

        public CardItemHolder(View view, int viewType) {
            super(view, viewType);

            cardImage = view.findViewById(ResourceIds.image_card);
            cardText = view.findViewById(ResourceIds.text_card);
        }

        /**
         * Backgrounds cycle every three pages: position 0 gets card_bg_1, 1 gets card_bg_2, 2 gets
         * card_bg_3, and 3 gets card_bg_1 again. The last branch runs only for a negative
         * position, where Java's % is negative; for example, -1 % 3 is -1.
         */
        public final int getCardBackgroundRes(int position) {
            if (position % 3 == 0) {
                return Drawables.card_bg_1;
            } else if (position % 3 == 1) {
                return Drawables.card_bg_2;
            } else if (position % 3 == 2) {
                return Drawables.card_bg_3;
            } else {
                return Drawables.card_bg_1;
            }
        }

        public synchronized void bind(int position) {
            try {
                cardData = getCards().get(position);
                cardImage.setImageResource(getCardBackgroundRes(position));

                String text = "";

                // 카드 이름
                text = cardData.GetString("Key_CardKey_sName");

                // The label falls back from the card name to the company name, and then to the
                // generic user-card string.
                if (TextUtils.isEmpty(text)) {
                    // 회사명
                    text = cardData.GetString("Key_CardKey_sCompany");

                    if (TextUtils.isEmpty(text)) {
                        text = getContext().getString(StringRes.word_user_card);
                    }
                }

                // 등록 여부(nID)에 따라 카드 번호 표시 형식 선택
                final String hNumber = (cardData.GetInt("Key_CardKey_nID") != 0)
                    ? SmartAppUtil.formatCardNumber(cardData.GetString("Key_CardKey_sNumber"))
                    : SmartAppUtil.formatEncryptCardNumber(cardData.GetString("Key_CardKey_sNumber"));

                // A card with a nonzero nID gets its number through formatCardNumber, and one
                // without an ID through formatEncryptCardNumber. The label and the number are then
                // joined on two lines.
                text = AppUtils.formatJoinString("\n", text, hNumber);

                cardText.setText(text);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    public class CardAddHolder extends ViewHolder implements View.OnClickListener {
        public final View addButton;

        public CardAddHolder(View view, int viewType) {
            super(view, viewType);

            addButton = view.findViewById(ResourceIds.btn_add_card);

            addButton.setOnClickListener(this);
        }

        public synchronized void bind() {
            Logger.d("");
        }

        @Override
        public void onClick(View view) {
            // Ignored while no callback is set.
            if (view.getId() == ResourceIds.btn_add_card) {
                if (getCallback() != null) {
                    getCallback().onAddCard();
                }
            }
        }
    }

    public final Context context;
    public final ArrayList<Params> cards;

    /**
     * Null until setCallback is called, so taps on the add page do nothing before then.
     */
    public CardCallback callback;

    public CardListAdapter(Context context, ArrayList<Params> cards) {
        super();

        this.context = context;
        this.cards = cards;
        this.callback = null;
    }

    @Override
    public int getCount() {
        // The add page is counted only while there are fewer than three cards. So 0 cards give 1
        // page, 2 cards give 3 pages, and 3 or more cards give exactly the card count with no add
        // page.
        return (getCards().size() < 3) ? getCards().size() + 1 : getCards().size();
    }

    @Override
    public int getViewType(int position) {
        // Any position past the last card is type 1. With the count above, that is only the
        // trailing add page.
        return (position >= 0 && position < getCards().size()) ? 0 : 1;
    }

    protected Context getContext() {
        return context;
    }

    protected ArrayList<Params> getCards() {
        return cards;
    }

    protected CardCallback getCallback() {
        return callback;
    }

    public void setCallback(CardCallback callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a card page and type 1 inflates the add page. Any other type yields
        // null.
        if (viewType == 0) {
            return new CardItemHolder(LayoutInflater.from(getContext())
                .inflate(LayoutRes.pager_item_card, parent, false), viewType);
        } else if (viewType == 1) {
            return new CardAddHolder(LayoutInflater.from(getContext())
                .inflate(LayoutRes.pager_item_card_footer, parent, false), viewType);
        } else {
            return null;
        }
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Dispatches on the holder's class, so only a card holder receives the position.
        if (holder instanceof CardItemHolder) {
            ((CardItemHolder)holder).bind(position);
        } else if (holder instanceof CardAddHolder) {
            ((CardAddHolder)holder).bind();
        }
    }
}
