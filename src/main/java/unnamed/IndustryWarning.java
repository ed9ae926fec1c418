package unnamed;

public final class IndustryWarning implements Notice {

    public String uuid;

    public String text;

    public Group industry;
    public GameWorld2 industryManager;

    @Override
    public void writeTo(JsonObject json) {
        json.put("type", "industry");
        json.put("uuid", uuid);
    }

    @Override
    public void readFrom(JsonObject json) {
        uuid = json.getString("uuid");
    }

    @Override
    public String getText() {
        // The text is built on first request and refreshed on later ones once the industry is
        // resolved; if the industry cannot be resolved it returns the stored text, which may be
        // null.
        if (text == null || industry != null) {
            industry = industryManager.findObject(uuid).getIndustry();
            if (industry != null) {
                text = Translator.translateFormat("{0} must be open [warning]", industry.getName());
            }
        }
        return text;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIcon() {
        return "warning";
    }

    @Override
    public Sized getDetail() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Resolves the industry lazily from uuid; a missing industry means not blocked.
     */
    @Override
    public boolean isBlocked() {
        if (industry == null) {
            industry = industryManager.findObject(uuid).getIndustry();
        }

        return industry != null
                ? !industry.isOpen() : false;
    }

    @Override
    public Combatant getLink() {
        return null;
    }
}
