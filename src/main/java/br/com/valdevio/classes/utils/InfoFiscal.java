package br.com.valdevio.classes.utils;

import br.com.valdevio.classes.beans.ProdPred;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class InfoFiscal {
    
        /**
         * The field is nNT but the accessors are getNNT/setNNT; anything binding by property name
         * sees "NNT".
         */
        private String nNT;
        private int serie;
        private String tpEmit;
        private String tpAmb;
        private String modal;
        private String infAdFisco;
        private String infCpl;
        /**
         * The upper-case field name yields getRNTRC/setRNTRC, matching the name as written rather
         * than bean capitalization of "rNTRC".
         */
        private String RNTRC;
        private ProdPred prodPred;

	public String getNNT() {
		return nNT;
	}

	public int getSerie() {
		return serie;
	}

	public String getTpEmit() {
		return tpEmit;
	}

	public String getTpAmb() {
		return tpAmb;
	}

	public String getModal() {
		return modal;
	}

	public String getInfAdFisco() {
		return infAdFisco;
	}

	public String getInfCpl() {
		return infCpl;
	}

	public String getRNTRC() {
		return RNTRC;
	}

	public ProdPred getProdPred() {
		return prodPred;
	}

	public void setNNT(String nNT) {
		this.nNT = nNT;
	}

	public void setSerie(int serie) {
		this.serie = serie;
	}

	public void setTpEmit(String tpEmit) {
		this.tpEmit = tpEmit;
	}

	public void setTpAmb(String tpAmb) {
		this.tpAmb = tpAmb;
	}

	public void setModal(String modal) {
		this.modal = modal;
	}

	public void setInfAdFisco(String infAdFisco) {
		this.infAdFisco = infAdFisco;
	}

	public void setInfCpl(String infCpl) {
		this.infCpl = infCpl;
	}

	public void setRNTRC(String RNTRC) {
		this.RNTRC = RNTRC;
	}

	public void setProdPred(ProdPred prodPred) {
		this.prodPred = prodPred;
	}

	/**
	 * Compares serie first, then every reference field with null equal only to null; prodPred
	 * relies on ProdPred's own equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof InfoFiscal))
			return false;
		final InfoFiscal other = (InfoFiscal) o;
		// canEqual lets a subclass that overrides it refuse equality, keeping equals symmetric
		// across the hierarchy.
		if (!other.canEqual((Object) this))
			return false;
		if (this.getSerie() != other.getSerie())
			return false;
		final Object this$nNT = this.getNNT();
		final Object other$nNT = other.getNNT();
		if (this$nNT == null ? other$nNT != null : !this$nNT.equals(other$nNT))
			return false;
		final Object this$tpEmit = this.getTpEmit();
		final Object other$tpEmit = other.getTpEmit();
		if (this$tpEmit == null ? other$tpEmit != null : !this$tpEmit.equals(other$tpEmit))
			return false;
		final Object this$tpAmb = this.getTpAmb();
		final Object other$tpAmb = other.getTpAmb();
		if (this$tpAmb == null ? other$tpAmb != null : !this$tpAmb.equals(other$tpAmb))
			return false;
		final Object this$modal = this.getModal();
		final Object other$modal = other.getModal();
		if (this$modal == null ? other$modal != null : !this$modal.equals(other$modal))
			return false;
		final Object this$infAdFisco = this.getInfAdFisco();
		final Object other$infAdFisco = other.getInfAdFisco();
		if (this$infAdFisco == null ? other$infAdFisco != null : !this$infAdFisco.equals(other$infAdFisco))
			return false;
		final Object this$infCpl = this.getInfCpl();
		final Object other$infCpl = other.getInfCpl();
		if (this$infCpl == null ? other$infCpl != null : !this$infCpl.equals(other$infCpl))
			return false;
		final Object this$RNTRC = this.getRNTRC();
		final Object other$RNTRC = other.getRNTRC();
		if (this$RNTRC == null ? other$RNTRC != null : !this$RNTRC.equals(other$RNTRC))
			return false;
		final Object this$prodPred = this.getProdPred();
		final Object other$prodPred = other.getProdPred();
		if (this$prodPred == null ? other$prodPred != null : !this$prodPred.equals(other$prodPred))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof InfoFiscal;
	}

	/**
	 * Must hash exactly the fields equals compares. A null field contributes 43, so with every
	 * reference field null and serie 0 the result is the fixed fold of 1*59+0 followed by eight
	 * steps of *59+43.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Int arithmetic here may overflow and wrap; that is harmless for a hash.
		result = result * PRIME + this.getSerie();
		final Object $nNT = this.getNNT();
		result = result * PRIME + ($nNT == null ? 43 : $nNT.hashCode());
		final Object $tpEmit = this.getTpEmit();
		result = result * PRIME + ($tpEmit == null ? 43 : $tpEmit.hashCode());
		final Object $tpAmb = this.getTpAmb();
		result = result * PRIME + ($tpAmb == null ? 43 : $tpAmb.hashCode());
		final Object $modal = this.getModal();
		result = result * PRIME + ($modal == null ? 43 : $modal.hashCode());
		final Object $infAdFisco = this.getInfAdFisco();
		result = result * PRIME + ($infAdFisco == null ? 43 : $infAdFisco.hashCode());
		final Object $infCpl = this.getInfCpl();
		result = result * PRIME + ($infCpl == null ? 43 : $infCpl.hashCode());
		final Object $RNTRC = this.getRNTRC();
		result = result * PRIME + ($RNTRC == null ? 43 : $RNTRC.hashCode());
		final Object $prodPred = this.getProdPred();
		result = result * PRIME + ($prodPred == null ? 43 : $prodPred.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Embeds prodPred through its own toString, so its output shape depends on ProdPred.
		return "InfoFiscal(nNT=" + this.getNNT() + ", serie=" + this.getSerie() + ", tpEmit=" + this.getTpEmit()
				+ ", tpAmb=" + this.getTpAmb() + ", modal=" + this.getModal() + ", infAdFisco=" + this.getInfAdFisco()
				+ ", infCpl=" + this.getInfCpl() + ", RNTRC=" + this.getRNTRC() + ", prodPred=" + this.getProdPred()
				+ ")";
	}

}
