/*
 * Drives the Contact screen: it shows a description, animates the title, the main email button and
 * four action cards, and routes taps to feedback, copying the address, the support site, the FAQ,
 * or the store page. The email button opens a feedback dialog. Text of at least five characters
 * after trimming is combined with a ContactUsInfo snapshot into a mailto intent. When no mail app
 * resolves or starting one fails, a fallback dialog offers to copy the composed text instead.
 * Every tap first runs the spring press animation.
 */
package com.valtavo.peervpn.ui.modern;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.textfield.TextInputEditText;
import com.draverix.android.application.BaseFrament;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.common.BaseChiefFragment;
import com.valtavo.peervpn.databinding.FragmentModernContactBinding;

public class ModernContactFragment extends BaseChiefFragment {
    
    private FragmentModernContactBinding binding;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentModernContactBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        
        setupViews();
        setupClickListeners();
        animateViews();
        
        return binding.getRoot();
    }
    
    private void setupViews() {
        binding.backButton.setOnClickListener(this::onBackClicked);
        
        // Set description text
        binding.contactDescription.setText(getString(R.string.contact_description));
    }
    
    private void setupClickListeners() {
        binding.emailButton.setOnClickListener(this::onEmailClicked);
        // The email card copies the address; only the email button leads to composing a message.
        binding.emailCard.setOnClickListener(this::onCopyEmailClicked);
        binding.websiteCard.setOnClickListener(this::onWebsiteClicked);
        binding.faqCard.setOnClickListener(this::onFaqClicked);
        binding.rateCard.setOnClickListener(this::onRateClicked);
    }
    
    private void animateViews() {
        // Title animation
        binding.contactTitle.setAlpha(0f);
        // The title drops in from 50 px above while fading in over 400 ms.
        binding.contactTitle.setTranslationY(-50f);
        binding.contactTitle.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        
        // Description animation
        binding.contactDescription.setAlpha(0f);
        binding.contactDescription.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(200)
                .start();
        
        // Email button animation
        binding.emailButton.setScaleX(0.8f);
        // The email button grows from 80% and fades in over 500 ms from 300 ms, with an overshoot
        // past full size.
        binding.emailButton.setScaleY(0.8f);
        binding.emailButton.setAlpha(0f);
        binding.emailButton.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(500)
                .setStartDelay(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
        
        // Action cards animation
        View[] cards = {binding.emailCard, binding.websiteCard, binding.faqCard, binding.rateCard};
        // Delays are 400 + i * 100, so the email, website, FAQ and rate cards start at 400, 500,
        // 600 and 700 ms, each rising 100 px.
        for (int i = 0; i < cards.length; i++) {
            View card = cards[i];
            card.setAlpha(0f);
            card.setTranslationY(100f);
            card.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(400)
                    .setStartDelay(400 + i * 100)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
    
    private void onEmailClicked(View view) {
        performClickAnimation(view);
        sendEmail();
    }
    
    private void onCopyEmailClicked(View view) {
        performClickAnimation(view);
        copyToClipboard(getString(R.string.support_email_address));
    }
    
    private void onWebsiteClicked(View view) {
        performClickAnimation(view);
        openWebsite();
    }
    
    private void onFaqClicked(View view) {
        performClickAnimation(view);
        openFAQ();
    }
    
    private void onRateClicked(View view) {
        performClickAnimation(view);
        rateApp();
    }
    
    private void onBackClicked(View view) {
        performClickAnimation(view);
        finish();
    }
    
    /**
     * Nothing is sent here: this only opens the dialog, and mail is composed in sendFeedbackEmail
     * after validation.
     */
    private void sendEmail() {
        showFeedbackDialog();
    }
    
    private void copyToClipboard(String text) {
        // The clip label "email" is also used when the fallback dialog copies the whole feedback
        // body.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("email", text);
        clipboard.setPrimaryClip(clip);
        // The toast shows on every copy, so the fallback path shows this short toast and then its
        // own long one.
        Toast.makeText(getContext(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }
    
    private void openWebsite() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_url)));
            startActivity(intent);
        } catch (Exception e) {
            // Reached when no app can open the URL, or starting it fails.
            Toast.makeText(getContext(), getString(R.string.cannot_open_browser), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void openFAQ() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_url)));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.cannot_open_browser), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void rateApp() {
        try {
            // The market scheme is handled by a store app, and the flags keep it out of this
            // screen's history and in a separate task. Only ActivityNotFoundException switches to
            // the web URL below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valtavo.peervpn"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valtavo.peervpn"));
            startActivity(intent);
        }
    }
    
    private void showFeedbackDialog() {
        // Inflated with no parent because the dialog supplies the container.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback, null);
        TextInputEditText feedbackInput = dialogView.findViewById(R.id.feedbackInput);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        // "  hi  " trims to "hi", length 2, below 5, so a toast appears and no mail is composed;
        // "Great" has length 5 and passes. Either way the dialog closes after the click, as
        // AlertDialog buttons dismiss by default.
        builder.setPositiveButton(getString(R.string.send), (dialog, which) -> {
            // getText() can return null, and that case is treated as empty feedback, which fails
            // the length check.
            String feedback = feedbackInput.getText() != null ? feedbackInput.getText().toString().trim() : "";
            if (feedback.length() < 5) {
                Toast.makeText(getContext(), getString(R.string.feedback_tooshort), Toast.LENGTH_SHORT).show();
                return;
            }
            sendFeedbackEmail(feedback);
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
        
        // Show keyboard
        feedbackInput.requestFocus();
        // The keyboard request waits 200 ms after focus so it runs once the dialog window is
        // shown.
        feedbackInput.postDelayed(() -> showIme(feedbackInput), 200);
    }
    /**
     * A static helper that passes the field to BaseFrament.showIME.
     */
    static void showIme(TextInputEditText feedbackInput) {
        BaseFrament.showIME(feedbackInput);
    }

    private void sendFeedbackEmail(String feedback) {
        // The snapshot is taken when Send is tapped, so its timestamp matches the feedback and not
        // the opening of this screen.
        ContactUsInfo contactInfo = new ContactUsInfo();
        // The body is the greeting, the trimmed feedback, a newline, then the support block, which
        // starts with two more newlines.
        String content = "Hi Acme Team,\n\nI would like to provide feedback about the app:\n\n" + feedback + "\n"
                + contactInfo.toString();
        
        // ACTION_SENDTO with mailto data limits handlers to mail apps. The subject becomes "<app
        // name> - <feedback label>".
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.support_email_address)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.feedback));
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        
        // A null resolveActivity means no app handles mailto; both that case and a failed start
        // lead to the copy dialog, so the text is never lost silently.
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
            try {
                startActivity(emailIntent);
            } catch (Exception e) {
                showEmailFallbackDialog(content);
            }
        } else {
            showEmailFallbackDialog(content);
        }
    }
    /**
     * The copy button puts the whole composed message, support block included, on the clipboard.
     */
    private void showEmailFallbackDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.no_email_app));
        builder.setMessage(getString(R.string.no_email_app_message));
        builder.setPositiveButton(getString(R.string.copy_content), (dialog, which) -> {
            copyToClipboard(content);
            Toast.makeText(getContext(), getString(R.string.email_content_copied), Toast.LENGTH_LONG).show();
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }
    
    /**
     * Same press feedback as on the About screen: snap to 90%, then spring back to full size. The
     * scale must be set before start(), since the springs read it then.
     */
    private void performClickAnimation(View view) {
        SpringAnimation scaleX = new SpringAnimation(view, DynamicAnimation.SCALE_X, 1f);
        SpringAnimation scaleY = new SpringAnimation(view, DynamicAnimation.SCALE_Y, 1f);
        
        scaleX.getSpring().setStiffness(1500f);
        scaleX.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        scaleY.getSpring().setStiffness(1500f);
        scaleY.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        
        scaleX.start();
        scaleY.start();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after they are destroyed.
        binding = null;
    }
}
