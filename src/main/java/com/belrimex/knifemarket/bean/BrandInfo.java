package com.belrimex.knifemarket.bean;

/**
 * 品牌. One row of GetBrandList (every brand, the brand picker) and of GetMainbrandList (the
 * user's main brands). Sorted by initial and then by name, so BrandAdapter can build its A–Z
 * sections and LetterBar can jump to them.
 */
public class BrandInfo implements Comparable<BrandInfo> {

	// 品牌编号
	public String brandId;
	// 品牌名称
	public String brandName;
	// 首字母 (大写), the section key of the letter index
	public String nameFirstChar;
	// 是否选中: picker state only, never read from or sent to the server
	private transient boolean selected;

	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * The upper-case initial A–Z the row is filed under, or "#" for anything else. It comes from
	 * the server's nameFirstChar; when that is missing the brand name's own first letter is used.
	 */
	public String getNameFirstChar() {
		String source = nameFirstChar;
		if (source == null || source.trim().equals("")) {
			source = brandName;
		}
		String initial = "#";
		if (source != null && source.trim().length() > 0) {
			char c = Character.toUpperCase(source.trim().charAt(0));
			if (c >= 'A' && c <= 'Z') {
				initial = String.valueOf(c);
			}
		}
		return initial;
	}
	public void setNameFirstChar(String nameFirstChar) {
		this.nameFirstChar = nameFirstChar;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A before B ... before Z, "#" last (as on the letter bar); the same initial orders by name.
	 */
	@Override
	public int compareTo(BrandInfo another) {
		String mine = getNameFirstChar();
		String other = another.getNameFirstChar();
		if (!mine.equals(other)) {
			if (mine.equals("#")) {
				return 1;
			}
			if (other.equals("#")) {
				return -1;
			}
			return mine.compareTo(other);
		}
		String myName = brandName == null ? "" : brandName;
		String otherName = another.brandName == null ? "" : another.brandName;
		return myName.compareTo(otherName);
	}
}
