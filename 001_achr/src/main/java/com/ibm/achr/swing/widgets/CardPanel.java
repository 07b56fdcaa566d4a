package com.ibm.achr.swing.widgets;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A panel of cards, each under an id; one card shows at a time.
 */
public class CardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final CardLayout _layout = new CardLayout();

	private final Map<String, Component> _cards = new HashMap<String, Component>();

	private Component _currentCard = null;

	public CardPanel() {
		setLayout(_layout);
	}

	@Override
	public Component add(String id, Component card) {
		removeCard(id);
		_cards.put(id, card);
		super.add(card, id);
		return card;
	}

	public void showCard(String id) {
		Component card = _cards.get(id);
		if (card != null) {
			_layout.show(this, id);
			_currentCard = card;
		}
	}

	/**
	 * @return the card that shows, or null
	 */
	public Component getCurrentCard() {
		return _currentCard;
	}

	/**
	 * @return the card under the id, or null
	 */
	public Component getCard(String id) {
		return _cards.get(id);
	}

	public void removeCard(String id) {
		Component card = _cards.remove(id);
		if (card != null) {
			remove(card);
			if (card == _currentCard) {
				_currentCard = null;
			}
		}
	}
}
