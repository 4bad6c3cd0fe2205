/*
 * Handles the product response for the guessing screen. It picks the property keys for the
 * screen's product family, then copies answers, hints, the image id, prize fields, share links and
 * intro text from the product into MainGuessActivity and enables its buttons. It opens
 * WinningActivity when the previously loaded record is already right and the result state is 2.
 * Finally it upserts a record for the product through GuessRecordStore and reloads it into
 * activity.record.
 */
package com.bratalor.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratalor.R;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.ResultCallback;
import app.api.product.ProductRequest;
import app.model.Product;
import app.model.Resource;

import java.util.HashMap;

class GuessResultListener implements ResultCallback {

	final MainGuessActivity activity;

	GuessResultListener(MainGuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiRequest request, boolean fromCache) {
		Product product = ((ProductRequest) request).getProduct();

		// Each of these Guids is a key into product.properties; the family check below chooses
		// which set is used.
		Guid answer1;
		Guid answer2;
		Guid answer3;
		Guid answer4;
		Guid answer5;
		Guid hit1;
		Guid hit2;
		Guid hit3;
		Guid hit4;
		Guid hit5;
		Guid imageId;
		Guid result;
		Guid pieceName;
		Guid pieceDescription;
		Guid pieceImageList;
		Guid status;
		Guid share1;
		Guid share2;
		Guid share3;
		Guid site1;
		Guid site2;
		Guid site3;
		Guid intro;

		// The primary key set is the default, so any family that is neither the primary nor the
		// secondary one also reads these keys.
		answer1 = GuessMovie.answer1Key;
		answer2 = GuessMovie.answer2Key;
		answer3 = GuessMovie.answer3Key;
		answer4 = GuessMovie.answer4Key;
		answer5 = GuessMovie.answer5Key;
		hit1 = GuessMovie.hit1Key;
		hit2 = GuessMovie.hit2Key;
		hit3 = GuessMovie.hit3Key;
		hit4 = GuessMovie.hit4Key;
		hit5 = GuessMovie.hit5Key;
		imageId = GuessMovie.imageKey;
		result = GuessMovie.resultKey;
		pieceName = GuessMovie.pieceNameKey;
		pieceDescription = GuessMovie.pieceDescriptionKey;
		pieceImageList = GuessMovie.pieceImageListKey;
		status = GuessMovie.statusKey;
		share1 = GuessMovie.share1Key;
		share2 = GuessMovie.share2Key;
		share3 = GuessMovie.share3Key;
		site1 = GuessMovie.site1Key;
		site2 = GuessMovie.site2Key;
		site3 = GuessMovie.site3Key;
		intro = GuessMovie.introKey;

		// This branch assigns the same keys as the defaults. Only the secondary family switches to
		// different keys.
		if (activity.productFamilyId.equals(GuessMovie.productFamilyId)) {
			answer1 = GuessMovie.answer1Key;
			answer2 = GuessMovie.answer2Key;
			answer3 = GuessMovie.answer3Key;
			answer4 = GuessMovie.answer4Key;
			answer5 = GuessMovie.answer5Key;
			hit1 = GuessMovie.hit1Key;
			hit2 = GuessMovie.hit2Key;
			hit3 = GuessMovie.hit3Key;
			hit4 = GuessMovie.hit4Key;
			hit5 = GuessMovie.hit5Key;
			imageId = GuessMovie.imageKey;
			result = GuessMovie.resultKey;
			pieceName = GuessMovie.pieceNameKey;
			pieceDescription = GuessMovie.pieceDescriptionKey;
			pieceImageList = GuessMovie.pieceImageListKey;
			status = GuessMovie.statusKey;
			share1 = GuessMovie.share1Key;
			share2 = GuessMovie.share2Key;
			share3 = GuessMovie.share3Key;
			site1 = GuessMovie.site1Key;
			site2 = GuessMovie.site2Key;
			site3 = GuessMovie.site3Key;
			intro = GuessMovie.introKey;
		} else if (activity.productFamilyId.equals(GuessMovie.secondaryFamilyId)) {
			answer1 = GuessMovie.secondaryAnswer1Key;
			answer2 = GuessMovie.secondaryAnswer2Key;
			answer3 = GuessMovie.secondaryAnswer3Key;
			answer4 = GuessMovie.secondaryAnswer4Key;
			answer5 = GuessMovie.secondaryAnswer5Key;
			hit1 = GuessMovie.secondaryHit1Key;
			hit2 = GuessMovie.secondaryHit2Key;
			hit3 = GuessMovie.secondaryHit3Key;
			hit4 = GuessMovie.secondaryHit4Key;
			hit5 = GuessMovie.secondaryHit5Key;
			imageId = GuessMovie.secondaryImageKey;
			result = GuessMovie.secondaryResultKey;
			pieceName = GuessMovie.secondaryPieceNameKey;
			pieceDescription = GuessMovie.secondaryPieceDescriptionKey;
			pieceImageList = GuessMovie.secondaryPieceImageListKey;
			status = GuessMovie.secondaryStatusKey;
			share1 = GuessMovie.secondaryShare1Key;
			share2 = GuessMovie.secondaryShare2Key;
			share3 = GuessMovie.secondaryShare3Key;
			site1 = GuessMovie.secondarySite1Key;
			site2 = GuessMovie.secondarySite2Key;
			site3 = GuessMovie.secondarySite3Key;
			intro = GuessMovie.secondaryIntroKey;
		}

		// Each lookup below casts props.get(key) to Resource and reads one field, so every chosen
		// key must be present. Text values come from name and numeric values from size.
		HashMap props = product.properties;
		// The five answers are added to activity.answers in key order, one through five.
		activity.addAnswer(activity.answers, ((Resource) props.get(answer1)).name);
		activity.addAnswer(activity.answers, ((Resource) props.get(answer2)).name);
		activity.addAnswer(activity.answers, ((Resource) props.get(answer3)).name);
		activity.addAnswer(activity.answers, ((Resource) props.get(answer4)).name);
		activity.addAnswer(activity.answers, ((Resource) props.get(answer5)).name);

		// Hint texts go through the same addAnswer helper but into activity.hitTexts.
		activity.addAnswer(activity.hitTexts, ((Resource) props.get(hit1)).name);
		activity.addAnswer(activity.hitTexts, ((Resource) props.get(hit2)).name);
		activity.addAnswer(activity.hitTexts, ((Resource) props.get(hit3)).name);
		activity.addAnswer(activity.hitTexts, ((Resource) props.get(hit4)).name);
		activity.addAnswer(activity.hitTexts, ((Resource) props.get(hit5)).name);

		// The image property holds the image Guid as text. Tagging the view with that Guid lets
		// ImageLoadTask apply the bitmap only if the tag still matches when loading ends.
		activity.imageId = Guid
				.parse(((Resource) props.get(imageId)).name);
		activity.movieImage.setTag(activity.imageId);

		// The buttons are enabled before the image load starts, so the player can act while the
		// image is still loading.
		activity.answerButton.setEnabled(true);
		activity.helpButton.setEnabled(true);
		activity.hitButton.setEnabled(true);
		new ImageLoadTask(activity.movieImage, activity.imageId,
				activity.imageWidth, activity.imageHeight).execute();

		// The size of the result property becomes resultState, which the prize check below
		// compares with 2. The size of the status property becomes bonusHits.
		activity.resultState = ((Resource) props.get(result)).size;
		activity.pieceName = ((Resource) props.get(pieceName)).name;
		activity.pieceDescription = ((Resource) props.get(pieceDescription)).name;
		activity.pieceImageList = ((Resource) props.get(pieceImageList)).name;
		activity.bonusHits = ((Resource) props.get(status)).size;

		// activity.record is the record loaded before this response. With no record, both hint views
		// are hidden.
		if (activity.record != null) {
			activity.showHits(activity.record.shownHitCount);
		} else {
			activity.findViewById(R.id.hit_group_view).setVisibility(
					View.GONE);
			activity.findViewById(R.id.hit_group_top)
					.setVisibility(View.GONE);
		}

		// All four conditions must hold: a record exists, it was already marked right (isRight 1),
		// account info is not yet updated, and resultState is 2.
		if (activity.record != null
				&& activity.record.isRight == 1
				&& GuessRecordStore.isAccountInfoUpdated(activity) == false
				&& activity.resultState == 2) {

			// Prize texts travel as string extras, and the four ids travel as serializable values
			// in one Bundle.
			Intent i = new Intent(activity, WinningActivity.class);

			i.putExtra("pieceNameString", activity.pieceName);
			i.putExtra("pieceDescriptionString", activity.pieceDescription);
			i.putExtra("pieceImageListString", activity.pieceImageList);

			Bundle b = new Bundle();
			b.putSerializable("productFavoriteFamilyId",
					activity.productFavoriteFamilyId);
			b.putSerializable("productFamilyId", activity.productFamilyId);
			b.putSerializable("productCategoryId", activity.categoryId);
			b.putSerializable("productId", activity.productId);

			i.putExtras(b);

			activity.startActivity(i);
		}

		// For each of the three share slots, a share type that iconResource maps to 0 leaves that
		// icon disabled state and its webUrl untouched. Otherwise the icon is enabled, shown, and
		// given the site URL.
		int iconResId;

		iconResId = activity.iconResource((int) ((Resource) props.get(share1)).size);
		if (iconResId != 0) {
			activity.imageIcon1.setEnabled(true);
			activity.imageIcon1.setImageResource(iconResId);
			activity.webUrl1 = ((Resource) props.get(site1)).name;
		}
		iconResId = activity.iconResource((int) ((Resource) props.get(share2)).size);
		if (iconResId != 0) {
			activity.imageIcon2.setEnabled(true);
			activity.imageIcon2.setImageResource(iconResId);
			activity.webUrl2 = ((Resource) props.get(site2)).name;
		}
		iconResId = activity.iconResource((int) ((Resource) props.get(share3)).size);
		if (iconResId != 0) {
			activity.imageIcon3.setEnabled(true);
			activity.imageIcon3.setImageResource(iconResId);
			activity.webUrl3 = ((Resource) props.get(site3)).name;
		}
		// The intro text is stored on the activity and also shown in the more-introduction text
		// view.
		activity.introContent = ((Resource) props.get(intro)).name;
		((TextView) activity.findViewById(R.id.more_introduction_text))
				.setText(activity.introContent);

		// Store a record for this product
		GuessRecordStore.saveRightProduct(activity.productId, activity.categoryId);
		// Reloaded after the save, so activity.record matches the stored row. saveRightProduct
		// creates that row when it is absent.
		activity.record = GuessRecordStore.findRecord(activity.productId.toString());

		// Hidden only after all the steps above have run. onFailure hides it as well.
		activity.loadingView.setVisibility(View.GONE);
	}

	/**
	 * On failure, only the loading view is hidden. Fields, buttons and activity.record stay as
	 * they were.
	 */
	@Override
	public void onFailure(ApiRequest request, boolean fromCache) {
		activity.loadingView.setVisibility(View.GONE);
	}
}
