/*
 * Lazily builds and caches one page per integer key in a static SparseArray, so each getter
 * returns the same page object for the rest of the process. A Context passed in later is ignored
 * once that page exists. New pages receive the click listener that is current when putDialog runs,
 * so setClickListener must be called before the first getter. typeOf classifies a page by its
 * parent chain, and IdFactory passes the result to the login callbacks.
 */
package com.tellelix.sdk.route;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.account.ui.AccountBindView;
import com.tellelix.sdk.account.ui.AccountView;
import com.tellelix.sdk.account.ui.AgreementView;
import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.BindPromptView;
import com.tellelix.sdk.account.ui.BoundPhoneView;
import com.tellelix.sdk.account.ui.IdCardView;
import com.tellelix.sdk.account.ui.LoginMenuView;
import com.tellelix.sdk.account.ui.LoginView;
import com.tellelix.sdk.account.ui.NoticeView;
import com.tellelix.sdk.account.ui.PayDialogView;
import com.tellelix.sdk.account.ui.PaymentView;
import com.tellelix.sdk.account.ui.PhoneBindView;
import com.tellelix.sdk.account.ui.QqView;
import com.tellelix.sdk.account.ui.TouristView;
import com.tellelix.sdk.account.ui.WebPageView;
import com.tellelix.sdk.entity.SdkContextInitializer;

/**
 * SDK弹窗工厂类
 */
public class ActionDialogFactory {
    /**
     * Only the pages this factory creates are stored here, and entries are never removed.
     */
    private static final SparseArray<BasePage> dialogs = new SparseArray<>();
    /**
     * Stays null until setClickListener runs; pages created before then receive null.
     */
    private static View.OnClickListener clickListener;

    /**
     * Returns 1 for a TouristView parent and 2 for a BindPromptView parent. Under an AccountView
     * parent it looks one level higher: a page whose parent is an AccountView whose own parent is
     * a TouristView gives 1. Any other chain, or a null page, gives 0.
     */
    public static int typeOf(BasePage page) {
        if (page == null) {
            return 0;
        }
        if (page.getParent() != null) {
            if (page.getParent() instanceof TouristView) {
                return 1;
            }
            if (page.getParent() instanceof BindPromptView) {
                return 2;
            }
            if (page.getParent() instanceof AccountView) {
                BasePage parent = page.getParent().getParent();
                if (parent != null) {
                    if (parent instanceof TouristView) {
                        return 1;
                    }
                    if (parent instanceof BindPromptView) {
                        return 2;
                    }
                }
            }
        }
        return 0;
    }

    private static BasePage getDialog(int key) {
        return dialogs.get(key, null);
    }

    public static BasePage getAccountLoginDialog(Context context) {
        BasePage dialog = getDialog(0x00000004);
        if (dialog == null) {
            // The saved accounts are read only when the page is first built; later lists reach it
            // only through setData, as DialogManager.notifyLoginEntry does.
            dialog = new LoginView(context, SdkContextInitializer.getSavedAccounts());
            putDialog(0x00000004, dialog);
        }
        return dialog;
    }

    private static void putDialog(int key, BasePage page) {
        // The listener is attached only here, so a page keeps the listener that was current when
        // it was created.
        page.setClickListener(clickListener);
        dialogs.put(key, page);
    }

    public static void setClickListener(View.OnClickListener listener) {
        // Affects only pages created after this call, not pages already in the cache.
        clickListener = listener;
    }

    public static BasePage getAgreementDialog(Context context) {
        BasePage dialog = getDialog(0x00000019);
        if (dialog == null) {
            dialog = new AgreementView(context);
            putDialog(0x00000019, dialog);
        }
        return dialog;
    }

    public static BasePage getAutoLoginDialog(Context context) {
        BasePage dialog = getDialog(0x00000002);
        if (dialog == null) {
            dialog = new AutoLoginView(context);
            putDialog(0x00000002, dialog);
        }
        return dialog;
    }

    public static BasePage getIdCardRebindDialog(Context context) {
        BasePage dialog = getDialog(0x0000001A);
        if (dialog == null) {
            // Built with IdCardView.create under its own key, so it is a different instance from
            // the IdCardView that getIdCardDialog builds with the constructor.
            dialog = IdCardView.create(context);
            putDialog(0x0000001A, dialog);
        }
        return dialog;
    }

    public static BasePage getIdCardDialog(Context context) {
        BasePage dialog = getDialog(0x00000005);
        if (dialog == null) {
            dialog = new IdCardView(context);
            putDialog(0x00000005, dialog);
        }
        return dialog;
    }

    public static BasePage getBindIdCardPromptDialog(Context context) {
        BasePage dialog = getDialog(0x0000000F);
        if (dialog == null) {
            // BindPromptView has four cached variants under four keys (0xD, 0xE, 0xF, 0x10), each
            // built by a different static factory.
            dialog = BindPromptView.createBindIdCard(context);
            putDialog(0x0000000F, dialog);
        }
        return dialog;
    }

    public static BasePage getBoundPhoneDialog(Context context) {
        BasePage dialog = getDialog(0x00000006);
        if (dialog == null) {
            dialog = new BoundPhoneView(context);
            putDialog(0x00000006, dialog);
        }
        return dialog;
    }

    public static BasePage getQqDialog(Context context) {
        BasePage dialog = getDialog(0x00000012);
        if (dialog == null) {
            dialog = new QqView(context);
            putDialog(0x00000012, dialog);
        }
        return dialog;
    }

    public static BasePage getAccountBindDialog(Context context) {
        BasePage dialog = getDialog(0x00000015);
        if (dialog == null) {
            dialog = new AccountBindView(context);
            putDialog(0x00000015, dialog);
        }
        return dialog;
    }

    public static BasePage getBindPhoneDialog(Context context) {
        BasePage dialog = getDialog(0x00000016);
        if (dialog == null) {
            dialog = PhoneBindView.forBinding(context);
            putDialog(0x00000016, dialog);
        }
        return dialog;
    }

    public static BasePage getChangePhoneDialog(Context context) {
        BasePage dialog = getDialog(0x00000017);
        if (dialog == null) {
            // Separate from the getBindPhoneDialog instance: forChange here and forBinding there
            // give two PhoneBindView pages under keys 0x17 and 0x16.
            dialog = PhoneBindView.forChange(context);
            putDialog(0x00000017, dialog);
        }
        return dialog;
    }

    public static BasePage getOtherAgreementDialog(Context context) {
        BasePage dialog = getDialog(0x00000018);
        if (dialog == null) {
            dialog = new AgreementView(context);
            putDialog(0x00000018, dialog);
        }
        return dialog;
    }

    public static BasePage getForceBindIdCardPromptDialog(Context context) {
        BasePage dialog = getDialog(0x00000010);
        if (dialog == null) {
            dialog = BindPromptView.createForceBindIdCard(context);
            putDialog(0x00000010, dialog);
        }
        return dialog;
    }

    public static BasePage getForceTouristRegisterPromptDialog(Context context) {
        BasePage dialog = getDialog(0x0000000E);
        if (dialog == null) {
            dialog = BindPromptView.createForceTouristRegister(context);
            putDialog(0x0000000E, dialog);
        }
        return dialog;
    }

    public static BasePage getWebPageDialog(Context context) {
        BasePage dialog = getDialog(0x0000001B);
        if (dialog == null) {
            dialog = new WebPageView(context);
            putDialog(0x0000001B, dialog);
        }
        return dialog;
    }

    public static BasePage getLoginMenuDialog(Context context) {
        BasePage dialog = getDialog(0x00000001);
        if (dialog == null) {
            dialog = new LoginMenuView(context);
            putDialog(0x00000001, dialog);
        }
        return dialog;
    }

    public static BasePage getModifyPasswordDialog(Context context) {
        BasePage dialog = getDialog(0x00000009);
        if (dialog == null) {
            // AccountView is cached three times, under keys 9, 8 and 7, and typeOf checks this
            // type when looking past a page's parent.
            dialog = AccountView.createModifyPassword(context);
            putDialog(0x00000009, dialog);
        }
        return dialog;
    }

    public static BasePage getNameRegisterDialog(Context context) {
        BasePage dialog = getDialog(0x00000008);
        if (dialog == null) {
            dialog = AccountView.createNameRegister(context);
            putDialog(0x00000008, dialog);
        }
        return dialog;
    }

    public static BasePage getNoticeDialog(Context context) {
        BasePage dialog = getDialog(0x00000013);
        if (dialog == null) {
            dialog = new NoticeView(context);
            putDialog(0x00000013, dialog);
        }
        return dialog;
    }

    public static BasePage getPayDialog(Context context) {
        BasePage dialog = getDialog(0x0000000A);
        if (dialog == null) {
            dialog = new PayDialogView(context);
            putDialog(0x0000000A, dialog);
        }
        return dialog;
    }

    public static BasePage getPaymentDialog(Context context) {
        BasePage dialog = getDialog(0x0000000B);
        if (dialog == null) {
            // PaymentView.create and PaymentView.createBack give two separate pages under keys 0xB
            // and 0xC.
            dialog = PaymentView.create(context);
            putDialog(0x0000000B, dialog);
        }
        return dialog;
    }

    public static BasePage getPayChannelDialog(Context context) {
        BasePage dialog = getDialog(0x0000000C);
        if (dialog == null) {
            dialog = PaymentView.createBack(context);
            putDialog(0x0000000C, dialog);
        }
        return dialog;
    }

    public static BasePage getPhoneRegisterDialog(Context context) {
        BasePage dialog = getDialog(0x00000007);
        if (dialog == null) {
            dialog = AccountView.createPhoneRegister(context);
            putDialog(0x00000007, dialog);
        }
        return dialog;
    }

    public static BasePage getTouristDialog(Context context) {
        BasePage dialog = getDialog(0x00000003);
        if (dialog == null) {
            // typeOf tests ancestry with instanceof, so any TouristView in the parent chain
            // counts, including this cached instance.
            dialog = new TouristView(context);
            putDialog(0x00000003, dialog);
        }
        return dialog;
    }

    public static BasePage getTouristRegisterPromptDialog(Context context) {
        BasePage dialog = getDialog(0x0000000D);
        if (dialog == null) {
            // Key 0xD is the one DialogManager.showTouristRegisterPromptDialog shows.
            dialog = BindPromptView.createTouristRegister(context);
            putDialog(0x0000000D, dialog);
        }
        return dialog;
    }
}
