package app.rank.ui.adapter;

/**
 * Header of the rich ranking: the first three users, shown as the charm ranking shows them.
 */
public class RankRichHeaderAdapter extends RankCharmHeaderAdapter {
}
