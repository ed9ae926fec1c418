/*
 * Keeps a list of circular zone sites on the x/z plane and switches individual sites off based on
 * distance, water and terrain checks. Sites come from addSite or from the "biomes" array in load,
 * and both paths record in boolean flags which of types 0, 2, 3 and 4 have appeared. The disable
 * methods walk the whole list and clear enabled for sites near a point, within 4 units of points
 * sampled along a path, over water, or where isClearArea fails. siteList, and for the clearance
 * check origin, must be set before these methods run.
 */
package unnamed;

public final class ZoneBuilder {
    public ObjectList siteList;
    public boolean hasTypeZero;
    public boolean hasTypeTwo;
    public boolean hasTypeThree;
    public boolean hasTypeFour;
    public Vector4 origin;
    /**
     * Set only by load, and only when the JSON has a "leaves" value.
     */
    public String leaves;

    /**
     * Uses the point's components 0 and 2 as x and z, ignoring the vertical one. None of the
     * disable methods ever re-enables a site.
     */
    public final void disableNearSites(float dist, Vector4 point) {
        ObjectList siteList = this.siteList;
        int l = siteList.items.size();

        for (int il = 0; il < l; ++il) {
            CircleZone site = (CircleZone) siteList.items.get(il);
            if (site.containsPoint(point.values[0], point.values[2], dist)) {
                site.enabled = false;
            }
        }
    }

    /**
     * Samples the path every 2 units from 0 up to but not including its length and disables sites
     * within 4 units of any sample. Example: length 7 gives samples at 0, 2, 4 and 6. A single
     * vector is reused for every sample.
     */
    public final void disableSitesAlongPath(Segment path) {
        ObjectList siteList = this.siteList;
        Vector4 v = new Vector4();

        for (float d = 0.0f; d < path.length; d += 2.0f) {
            path.sample(d, v, null);
            int l = siteList.items.size();

            for (int i = 0; i < l; ++i) {
                CircleZone site = (CircleZone) siteList.items.get(i);
                if (site.containsPoint(v.values[0], v.values[2], 4.0f)) {
                    site.enabled = false;
                }
            }
        }
    }

    /**
     * Type 1 or any unlisted type sets no flag. The group id is random from MathUtil.randomInt(0,
     * 9), and the new site always starts enabled.
     */
    public final CircleZone addSite(float x, float z, float radius, int type) {
        if (type == 0) {
            hasTypeZero = true;
        } else if (type == 3) {
            hasTypeThree = true;
        } else if (type == 2) {
            hasTypeTwo = true;
        } else if (type == 4) {
            hasTypeFour = true;
        }

        CircleZone site = new CircleZone(type, x, z, radius, true, MathUtil.randomInt(0, 9));
        siteList.add(site);

        return site;
    }

    /**
     * Each site is tested over a margin of 3 beyond its radius, so radius 5 checks rings out to 8.
     * Water at the center disables a site without running the ring scan.
     */
    public final void disableSitesInView(GameWorld world) {
        ObjectList siteList = this.siteList;
        int l = siteList.items.size();

        for (int i = 0; i < l; ++i) {
            CircleZone site = (CircleZone) siteList.items.get(i);
            if (world.landscape.isWaterAt(site.centerX, site.centerY)) {
                site.enabled = false;
            } else if (!this.isClearArea(world, site.centerX, site.centerY, site.radius + 3.0f)) {
                site.enabled = false;
            }
        }
    }

    /**
     * Appends to the existing list rather than replacing it, and takes enabled and groupId from
     * the JSON instead of defaults.
     */
    public final void load(JsonObject json) {
        JsonArray biomes = json.getArray("biomes");
        for (int i = 0; i < ((ValueList) biomes.values).size(); i++) {
            JsonObject entry = biomes.getObject(i);
            int type = entry.getInt("type");
            float x = entry.getFloat("px");
            float z = entry.getFloat("pz");
            float radius = entry.getFloat("radius");
            boolean enabled = entry.getBoolean("enable");
            int groupId = entry.getInt("groupId");
            CircleZone site = new CircleZone(type, x, z, radius, enabled, groupId);
            siteList.add(site);
            if (type == 0) {
                this.hasTypeZero = true;
            } else if (type == 2) {
                this.hasTypeTwo = true;
            } else if (type == 3) {
                this.hasTypeThree = true;
            } else if (type == 4) {
                hasTypeFour = true;
            }
        }
        String leaves = json.getString("leaves");
        if (leaves != null) {
            this.leaves = leaves;
        }
    }

    /**
     * Rings start at radius 0.5 and grow by 1 while below radius, each sampled every 0.5235988
     * radians (a twelfth of a turn); radius 4 gives rings at 0.5, 1.5, 2.5 and 3.5. The first
     * failing point returns false, and a radius of 0.5 or less tests nothing and returns true.
     */
    public final boolean isClearArea(GameWorld world, float x, float z, float radius) {
        // Sample rings of points around (x, z); reject on a tilted surface or an obstacle hit.
        for (float r = 0.5f; r < radius; r += 1.0f) {
            for (float angle = 0.0f; angle < 6.2831855f; angle += 0.5235988f) {
                double rad = angle;
                float px = (float) Math.cos(rad) * r + x;
                float pz = (float) Math.sin(rad) * r + z;
                Landscape landscape = world.landscape;
                // The terrain normal must stay nearly parallel to origin: an absolute dot product
                // below 0.995 counts as tilted.
                if (Math.abs(Vector4.dot(((HeightField) ((TerrainLayer) landscape.terrain).heightField).getNormal(px, pz), this.origin)) < 0.995f) {
                    return false;
                }
                // Every obstacle is tested at every sample point, so the cost grows with rings
                // times obstacles.
                for (int i = 0; i < ((ObjectList) ((ObstacleList) landscape.obstacles).list).items.size(); i++) {
                    if (((ObstacleList) landscape.obstacles).get(i).contains(px, pz)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
